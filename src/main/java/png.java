/*
 * Loads a PNG resource into memory so that palette colors can be replaced before the image is
 * built. A first pass walks the chunks from after the 8-byte signature up to IEND, finding the
 * palette and image data and the total size. A second pass reads the file into buffer. Remap
 * entries then overwrite palette colors, and the palette chunk's CRC is rewritten. getImage builds
 * the Image once and drops the buffer.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class png {

  private static final int IDAT_CHUNK   = 0x49444154;
  private static final int PALETTE_CHUNK = 0x504c5445;
  private static final int ENDMARK      = 0x49454e44;
  
  
  private static boolean IsCRCTableComputed = false;
  private static int[]   CRCTable           = new int[256];
  
  
  protected byte[] buffer = null;
  protected int size = 0;
  
  protected int plteDataOffset = 0;
  protected int plteSize = 0;
  
  protected int imageDataOffset = 0;
  protected int imageSize = 0;
  
    
  png( String name, byte remaps[], int numRemaps )
  {
    int ChnkLen, ChnkType;
    
    try 
    {
        InputStream in  = name.getClass().getResourceAsStream(name);
        DataInputStream ind = new DataInputStream(in);
        
        this.size = 8;
        in.skip( 8 );

        do
        {
          ChnkLen  = ind.readInt();
          ChnkType = ind.readInt();
  
          if ( ChnkType == PALETTE_CHUNK )
          {
              // Data starts 8 bytes after the chunk start, past the length and type fields. If
              // several IDAT chunks occur, only the last one seen is recorded.
              this.plteDataOffset = size+8;
              this.plteSize = ChnkLen;
          }        
          if ( ChnkType == IDAT_CHUNK )
          { 
              this.imageDataOffset = size+8;
              this.imageSize = ChnkLen;
          }
          
    
          // Each chunk takes 12 bytes besides its data, for length, type and CRC. Skipping
          // ChnkLen+4 passes over both the data and the CRC.
          this.size += ChnkLen + 12;
          in.skip( ChnkLen + 4 );        
  
        } while ( ENDMARK != ChnkType );
        ind.close();
        
        // A failure before this allocation leaves buffer null, and getImage then returns null.
        buffer = new byte[this.size];
        in  = name.getClass().getResourceAsStream(name);
        ind = new DataInputStream(in);
        ind.readFully( this.buffer, 0, this.size );
        ind.close();
        in.close();
    }            
    catch ( IOException e ) { }
    catch ( Exception e ) {}
    
    if ( 0 != plteDataOffset )
    {
      if ( null != remaps )
      for( int k=0; k<numRemaps; k++ )
      {
        // Each remap takes four bytes: a palette index, then the red, green and blue values. Index
        // 5 lands 15 bytes into the palette data, and the loop stops at the first index outside
        // the palette.
        final int pos = 4*k;
        int index = (remaps[pos]&0xff)*3;
        if ( index+3 <= this.plteSize )
        {
            index += this.plteDataOffset;
            this.buffer[index  ] = remaps[pos+1];              
            this.buffer[index+1] = remaps[pos+2];              
            this.buffer[index+2] = remaps[pos+3];
              
        }
        else break;
      }

      // A PNG chunk CRC covers the type and the data, so it starts 4 bytes before the data. It is
      // written big-endian right after the data.
      final int CRC = getCRC( this.buffer, this.plteDataOffset-4, this.plteSize+4);
            
      this.buffer[this.plteDataOffset+this.plteSize  ] = (byte)((CRC>>24)&0xff);              
      this.buffer[this.plteDataOffset+this.plteSize+1] = (byte)((CRC>>16)&0xff);              
      this.buffer[this.plteDataOffset+this.plteSize+2] = (byte)((CRC>>8 )&0xff);              
      this.buffer[this.plteDataOffset+this.plteSize+3] = (byte)((CRC    )&0xff);
    } 
  }   
  
  public static void Touch() {}
  
  public Image
  getImage()
  {
    Image img = null;   
    
    if ( null == this.buffer ) return null;
    
    img = Image.createImage( buffer,0,this.size);
    // The buffer is released here, so a second call to getImage returns null.
    buffer = null;
    
    return img;
  }

  private static void
  makeCRCTable()
  {
      int c;
      
      // Builds the standard CRC-32 table for the reflected polynomial PNG uses; getCRC builds it
      // on first use.
      for ( int n=0; n<256; n++ )
      {
          c=n;
          for ( int k=0; k<8; k++ )
          {
              if ( (c&1) == 1 )
              { c = 0xEDB88320 ^ (c>>>1); }
              else
              { c = c>>>1; }
          }
          CRCTable[n]=c;
      }
      IsCRCTableComputed = true;
  }


  private static int 
  getCRC( byte[] buf, int offset, int len )
  {
    if ( !IsCRCTableComputed )
    { makeCRCTable(); }
    
    int crc = 0xffffffff;
        
    final int end = offset+len;
    
    for ( int n=offset; n<end; n++ )
    {
      // The & 0xFF keeps a sign-extended byte from producing a negative index.
      crc = CRCTable[ (crc^buf[n]) & 0xFF ] ^ (crc>>>8);
    }
    
    // Starting from all ones and inverting at the end gives the standard CRC-32 value.
    return ( ~crc );
  }
  
  
}
