/*
 * Simulates one basketball player on a fixed-point court where 1024 equals one unit, holding
 * ratings, box-score counters, AI and user actions, movement and sprite animation. PreUpdate
 * refreshes the basket distance, runs user or AI logic, sets velocity and proposes m_fNextPos.
 * Collision checks can cancel that move before PostUpdate commits it, clamps it and advances the
 * animation, whose frames release passes, shots, layups, dunks and alley-oops to
 * Basketball.hGameWnd. Setters spread exclusive flags such as possession, pass target and user
 * control across linked teammates and opponents. Offensive spots come from static play tables, and
 * the changing state saves as a fixed 167-byte record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public class Player {
    /**
     * Per player type, the tip-off spot in court units. SetTippoffPos reads only the first two
     * values, scales them by 1024 and flips Y by the offense direction, so type 3 with offense
     * direction -1 starts at (4096, -13312).
     */
    private static final int TIPOFF_POS[][] = {{-2,-20,0,0,0},{ 8,2,0,0,0},
    {-8,-1,0,0,0},{ 4,13,0,0,0},
    {-1,-3,0,0,0}};
    /**
     * Per player type, the fall-back defensive spot used by GoToPosition, with Y placed on the
     * side opposite the offense direction; type 1 with direction 1 goes to (8192, -30720).
     */
    private static final int ZONED_POS[][] = {{0,20,0,0,0},{ 8,30,0,0,0},
    {-8,30,0,0,0},{ 3,40,0,0,0},
    {-3,40,0,0,0}};
    /**
     * Play tables are indexed [play step][player type], and each row holds X, Y, start delay,
     * scripted action, scripted pass target and squared in-position distance, read in that order
     * by updateOffenseNextPlayPosAI. An in-position distance of 99999 exceeds any squared distance
     * on the court, so that player counts as in position wherever it stands once its delay has run
     * out and it lacks the ball.
     */
    private static final int FASTBREAK_POS[][][] = {{{2,14,0,4,0,0},{ 16,20,0,0,0,99999},
    {-14,20,0,0,0,99999},{ 8,30,0,0,0,99999},
    {-8,30,0,0,0,99999}},
    {{0,10,0,0,0,0},{ 16,38,0,0,0,0},
    {-16,38,0,0,0,0},{ 10,35,0,0,0,0},
    {-10,35,0,0,0,99999}}
    };

    /**
     * Same rows as FASTBREAK_POS; offense state 14 reads this table while state 13 reads
     * FASTBREAK_POS.
     */
    private static final int SLOWBREAK_POS[][][] = {{{2,14,0,4,0,0},{ 16,20,0,0,0,99999},
    {-14,20,0,0,0,99999},{ 8,30,0,0,0,99999},
    {-8,30,0,0,0,99999}},
    {{0,10,0,0,0,0},{ 16,38,0,0,0,0},
    {-16,38,0,0,0,0},{ 10,35,0,0,0,0},
    {-10,35,0,0,0,99999}}
    };
    /**
     * Offense state 11 reads this table, and its Y is signed by the ball's Y instead of the
     * offense direction, so the set forms at the ball's end: row {0,42} with the ball at negative
     * Y gives a target Y of -43008.
     */
    private static final int INBOUND_POS[][][] = {{{16,30,0,0,0,0},{ 0,42,0,4,0,0},
    {-14,30,0,0,0,99999},{ 8,15,0,0,0,99999},
    {-8,15,0,0,0,99999}},
    {{16,30,0,0,0,0},{ 8,50,5,0,0,0},
    {-14,30,0,0,0,99999},{ 8,0,0,0,0,99999},
    {-8,0,0,0,0,99999}},
    {{16,30,0,0,0,0},{ 8,50,0,2,0,0},
    {-14,30,0,0,0,99999},{ 8,0,0,0,0,99999},
    {-8,0,0,0,0,99999}},
    {{16,30,0,0,0,99999},{ 8,45,0,0,0,0},
    {-14,30,0,0,0,99999},{ 8,0,0,0,0,99999},
    {-8,0,0,0,0,99999}},
    };

    /**
     * Offense state 15 reads this table; ChkUserLockPlay treats state 15 as a play in which
     * PreUpdate runs the AI even for the user's player.
     */
    private static final int USERINBOUND_POS[][][] = {
            {{16,30,0,0,0,0},{ 0,42,0,4,0,0},
            {-14,30,0,0,0,99999},{ 8,15,0,0,0,99999},
            {-8,15,0,0,0,99999}},
            {{16,30,0,0,0,0},{ 8,50,10,0,0,0},
            {-14,30,0,0,0,99999},{ 8,0,0,0,0,99999},
            {-8,0,0,0,0,99999}},
            {{16,30,0,0,0,0},{ 8,50,0,7,-99,0},
            {-14,30,0,0,0,99999},{ 8,0,0,0,0,99999},
            {-8,0,0,0,0,99999}}
    };

    /**
     * Offense state 16 reads this table for restarts from the out-of-bounds spot: X takes the sign
     * of that spot's X, Y takes the sign of its Y, and CalcOutboundYOffset then shifts Y by the
     * spot's Y. Target -999 makes AttemptPass pick the nearest teammate in the facing direction.
     */
    private static final int OUTBOUNDS_POS[][][] = {
            {{15,-10,0,0,0,0},{ 27,0,20,4,0,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
            {{15,-10,0,0,0,0},{ 27,0,0,2,-999,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
            {{15,-10,0,0,0,0},{ 22,0,0,0,0,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
    };

    /**
     * Offense state 17 reads this table, also a user-locked play; the last step gives player type
     * 1 action 7, which holds the ball until Action2 passes it, since Action2 is allowed during a
     * locked play only with action 7.
     */
    private static final int USROUTBOUNDS_POS[][][] = {
            {{15,-10,0,0,0,0},{ 27,0,20,4,0,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
            {{15,-10,0,0,0,0},{ 27,0,0,0,0,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
            {{15,-10,0,0,0,0},{ 27,0,0,7,-999,0},
            {14,10,0,0,0,99999},{-8,15,0,0,0,99999},
            {8,15,0,0,0,99999}},
    };

    /**
     * Offense state 0; the later steps spread the players, and player type 1 gets action 4 (call
     * for the ball) and finally action 6 (shoot on a good look, else pass to type 0).
     */
    private static final int ISOLATION_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{20,40,0,0,0,0},{ 5,10,0,0,0,0},
            {-15,15,0,0,0,0},{ -20,40,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{20,40,0,0,0,0},{ 5,10,10,4,0,0},
            {-15,15,0,0,0,0},{ -20,40,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{20,30,0,0,0,0},{ -2,40,0,0,0,0},
            {-15,25,0,0,0,0},{ -20,40,0,0,0,0},
            {-10,15,0,0,0,99999}},
            {{20,30,0,0,0,0},{ -2,40,0,6,0,0},
            {-15,25,0,0,0,0},{ -20,40,0,0,0,0},
            {-10,15,0,0,0,99999}}
    };

    /**
     * Offense state 1; action 3 in the later rows makes player type 3 a screener, which takes the
     * defend pose once in position.
     */
    private static final int HIGHSCRN_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{-15,10,0,0,0,0},{ 18,24,0,4,0,0},
            {-16,10,0,0,0,0},{ 0,14,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{-15,10,0,0,0,0},{ 18,24,0,0,0,0},
            {8,12,0,0,0,0},{ 0,14,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{-15,10,0,0,0,0},{ 18,24,0,0,0,0},
            {8,12,0,4,0,0},{ 0,14,0,3,0,0},
            {-10,35,0,0,0,99999}},
            {{-15,10,0,0,0,0},{ 18,24,0,0,0,0},
            {8,12,0,1,0,0},{ 0,14,0,3,0,0},
            {-10,35,0,0,0,99999}}
    };

    /**
     * Offense state 2; the first two steps repeat the base set, then type 3 calls for the ball
     * while type 4 screens. Every row uses 0 as in-position distance, so each player must reach
     * its spot within one unit on each axis.
     */
    private static final int LOWSCRN_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,0}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,0}},
            {{5,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ -15,40,0,4,0,0},
            {-10,35,0,3,0,0}},
            {{5,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ -15,40,0,1,0,0},
            {-10,35,0,3,0,0}}
    };

    /**
     * Offense state 3; only player type 3 changes its spot, moving to (5,25), then calling for the
     * ball (action 4) and finally shooting (action 1).
     */
    private static final int HIGHPST_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 5,25,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 5,25,0,4,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 5,25,0,1,0,0},
            {-10,35,0,0,0,99999}},
    };

    /**
     * Offense state 4; type 2 calls for the ball first, then type 4 moves to (-8,30), calls for
     * the ball and finally shoots with action 1.
     */
    private static final int LOWPST_POS[][][] = {{{0,10,0,0,0,0},{ 16,20,0,0,0,0},
        {-16,20,0,0,0,0}, { 10,35,0,0,0,0},
        {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,4,0,0},{ 10,35,0,0,0,0},
            {-8,30,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-20,25,0,0,0,0},{ 10,35,0,0,0,0},
            {-8,30,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-20,25,0,0,0,0},{ 10,35,0,0,0,0},
            {-8,30,0,4,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-20,25,0,0,0,0},{ 10,35,0,0,0,0},
            {-8,30,0,1,0,99999}}
    };

    /**
     * Offense state 5; type 1 calls for the ball, type 3 screens, type 1 then takes action 5,
     * shooting only when CalcGoodShotAI agrees, and type 3 finally shoots with action 1.
     */
    private static final int PICKNROLL_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,4,0,0},
            {-16,20,0,0,0,0},{ 12,25,0,0,0,0},
            {-10,35,0,0,0,0}},
            {{0,10,0,0,0,0},{ 2,25,0,0,0,0},
            {-16,20,0,0,0,0},{ 12,25,0,3,0,0},
            {-10,35,0,0,0,0}},
            {{0,10,0,0,0,0},{ 2,25,0,5,0,0},
            {-16,20,0,0,0,0},{ 12,25,0,0,0,0},
            {-10,35,0,0,0,0}},
            {{0,10,0,0,0,0},{ 2,25,0,0,0,0},
            {-16,20,0,0,0,0},{ 12,40,0,1,0,0},
            {-10,35,0,0,0,0}}
    };

    /**
     * Offense state 6; type 4 calls for the ball in step one and type 1 in step two, and the last
     * two rows are identical.
     */
    private static final int PIKFNCE_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,12,0,0,0,0},{ -5,16,0,0,0,0},
            {0,20,0,0,0,0},{ 0,25,0,0,0,0},
            {-20,35,0,4,0,0}},
            {{0,12,0,0,0,0},{ -5,16,0,4,0,0},
            {0,20,0,0,0,0},{ 0,25,0,0,0,0},
            {-20,35,0,0,0,99999}},
            {{0,12,0,0,0,0},{ -5,16,0,4,0,0},
            {0,20,0,0,0,0},{ 0,25,0,0,0,0},
            {-20,35,0,0,0,99999}}
    };

    /**
     * Offense state 7; type 1 calls for the ball, then type 0 moves to (0,30) and calls for it
     * back.
     */
    private static final int GIVNGO_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 16,20,0,4,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,30,0,4,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
    };

    /**
     * Offense state 8; types 1 and 2 move out to X ±22, Y 38, calls for the ball pass between
     * types 0, 1 and 2, and type 1 takes action 5 in step three.
     */
    private static final int CORNER3_POS[][][] = {
            {{0,10,0,0,0,0},{ 16,20,0,0,0,0},
            {-16,20,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,4,0,0},{ 22,38,0,0,0,0},
            {-22,38,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 22,38,0,4,0,0},
            {-22,38,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 22,38,0,5,0,0},
            {-22,38,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,4,0,0},{ 22,38,0,0,0,0},
            {-22,38,0,0,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}},
            {{0,10,0,0,0,0},{ 22,38,0,0,0,0},
            {-22,38,0,4,0,0},{ 10,35,0,0,0,0},
            {-10,35,0,0,0,99999}}
    };

    /**
     * Used for every offense state without its own case. In steps one and three, type 0 waits 2
     * offense updates and passes to CalcRandomTeamateAI's pick, while every other type takes
     * action 6 with target -99, shooting on a good look or passing to that random pick.
     */
    private static final int PERIMETER_POS[][][] = {{{0,10,0,0,0,0},
        {20,20,0,0,0,0},{ -20,20,0,0,0,0},
        {15,40,0,0,0,0},
        {-15,40,0,0,0,99999}},
            {{0,10,2,2,-99,0},
            {20,20,0,6,-99,0},{ -20,20,0,6,-99,0},
            {15,40,0,6,-99,0},
            {-15,40,0,6,-99,0}},
            {{0,10,0,0,0,0},
            {20,20,0,0,0,0},{ -20,20,0,0,0,0},
            {15,40,0,0,0,0},
            {-15,40,0,0,0,0}},
            {{0,10,2,2,-99,0},
            {20,20,0,6,-99,0},{ -20,20,0,6,-99,0},
            {15,40,0,6,-99,0},
            {-15,40,0,6,-99,0}}
    };

    /**
     * Animation tables hold frame count, number of facing groups, frame offset per group, then one
     * PLAYER_FRAMES index per step. UpdateAnimation spreads the 8 directions over the groups: for
     * IDLE_ANIM direction 5 gives group 5/(8/4) = 2, so step 0 shows frame 0 + 4*2 = 8.
     */
    private static final int IDLE_ANIM[] = {8,4,4,0,0,1,1,2,2,3,3};
    /**
     * Two groups of eight frames, 16 to 23 and 24 to 31; UpdateAnimation swaps the group for
     * directions 0 and 4, so direction 0 shows 24 to 31 and direction 4 shows 16 to 23.
     */
    private static final int RUN_ANIM[] = {8,2,8,16,17,18,19,20,21,22,23};
    private static final int SHOOT_ANIM[] = {8,8,2,32,32,32,32,33,33,33,33};
    private static final int DRIBB_ANIM[] = {4,4,4,48,49,50,51};
    private static final int DEFND_ANIM[] = {4,8,2,64,64,65,65};
    private static final int REBND_ANIM[] = {8,8,1,80,80,80,80,80,80,80,80};
    private static final int LAYUP_ANIM[] = {8,4,2,88,88,88,89,89,89,89,89};
    private static final int PASS_ANIM[] = {8,4,2,96,96,96,97,97,97,97,97};
    /**
     * Ten steps, so step 9, at which FrameTrigger ends a dunk, is the last one; four groups cover
     * frames 104 to 111.
     */
    private static final int DUNK1_ANIM[] = {10,4,2,104,104,104,105,105,105,105,105,105,105};
    private static final int DUNK2_ANIM[] = {8,2,2,108,108,108,109,109,109,109,109};
    private static final int DUNK3_ANIM[] = {8,2,2,112,112,112,113,113,113,113,113};
    private static final int CATCH_ANIM[] = {8,4,2,96,96,96,96,96,96,96,96};
    /**
     * The frame count is 8, so only the first eight listed indices are ever shown.
     */
    private static final int HANG_ANIM[] = {8,8,1,80,80,80,80,80,80,80,80,80,80,80,80,80,80};
    private static final int JUKE_ANIM[] = {8,4,4,48,49,50,51,48,49,50,51};

    /**
     * One row per sprite frame; the first six values go unchanged to RenderObj.SetFrame, and the
     * last two become m_iBallHandleX and m_iBallHandleY, whose Y value the release methods scale
     * by 1024 and add to the ball's starting height.
     */
    private static final int PLAYER_FRAMES[][] = {{ 0,0, 9,22,5,19,0,0},//0
    { 9,0,10,22,6,19,0,0},//1
    { 18,0, 9,23,6,20,0,0},//2
    { 27,0,10,24,7,21,0,0},//3
    { 37,0, 9,23,4,20,0,0},//4
    { 46,0,10,24,4,21,0,0},//5
    { 56,0, 9,22,4,19,0,0},//6
    { 65,0, 9,22,3,19,0,0},//7
    { 74,0,11,22,6,19,0,0},//8
    { 85,0,11,23,6,20,0,0},//9
    { 97,0,10,22,5,19,0,0},//10
    { 107,0,11,23,6,20,0,0},//11
    { 118,0,11,22,7,19,0,0},//12
    { 129,0,11,23,7,20,0,0},//13
    { 140,0,11,22,7,19,0,0},//14
    { 151,0,11,23,7,20,0,0},//15
    { 0,24,13,22,7,19,-3,8},//16
    { 13,24,12,23,7,20,-3,4},//17
    { 25,24, 5,24,3,21,-3,8},//18
    { 30,24,11,23,7,20,-3,10},//19
    { 41,24,13,21,6,20,-3,8},//20
    { 54,24,12,23,6,20,-3,4},//21
    { 66,24, 8,24,5,23,-3,8},//22
    { 74,24,13,23,8,20,-3,10},//23
    { 87,24,13,21,6,20, 7,8},//24
    { 100,24,12,23,6,20, 7,4},//25
    { 112,24, 8,24,4,21, 7,8},//26
    { 120,24,13,23,6,20, 7,10},//27
    { 133,24,13,22,7,20, 7,8},//28
    { 146,24,12,23,6,20, 7,4},//29
    { 158,24, 5,24,3,21, 7,8},//30
    { 163,24,11,23,6,20, 7,10},//31
    { 0, 48,10,25,5,23, 8,26},//32
    { 10, 48,11,25,6,23,0,0},//33
    { 21, 48, 8,25,3,23, 2,28},//34
    { 29, 48, 7,28,4,26,0,0},//35
    {36,48,10,25,4,22,-2,26},//36
    {46,48,11,25,5,23,0,0},//37
    {57,48,6,24,4,22,-1,26},//38
    {63,48,10,27,3,25,0,0},//39
    {73,48,8,25,4,23, 0,27},//40
    {81,48,10,27,5,24,0,0},//41
    {91, 48,8,26,4,24, 3,29},//42
    {99, 48,8,28,3,26,0,0},//43
    {107, 48,8,25,5,22, 7,26},//44
    {115, 48,10,27,6,24,0,0},//45
    {125, 48,6,24,4,23, 7,28},//46
    {131, 48,10,28,8,26,0,0},//47
    { 0, 76,10,24,6,21, 7,11},//48
    { 0, 76,10,24,6,21, 7,6},//49
    { 10, 76,11,23,7,21, 7,5},//50
    { 10, 76,11,23,7,21, 7,8},//51
    { 21, 76,10,23,4,21,-3,10},//52
    { 21, 76,10,23,4,21,-3,5},//53
    { 31, 76,11,23,4,21,-3,4},//54
    { 31, 76,11,23,4,21,-3,7},//55
    { 42, 76,13,23,6,21,-3,10},//56
    { 42, 76,13,23,6,21,-3,5},//57
    { 55, 76,12,23,6,21,-3,4},//58
    { 55, 76,12,23,6,21,-3,7},//59
    { 67, 76,13,23,7,21, 8,10},//60
    { 67, 76,13,23,7,21, 8,5},//61
    { 80, 76,12,23,6,21, 8,4},//62
    { 80, 76,12,23,6,21, 8,7},//63
    { 0, 99, 9,23,5,20, 0,0},//64
    { 9, 99,10,24,6,21,0,0},//65
    { 19, 99,13,22,7,20,0,0},//66
    { 32, 99,11,23,7,21,0,0},//67
    { 43, 99,9,23,4,20,0,0},//68
    { 52, 99,10,24,4,21,0,0},//69
    { 62, 99,9,22,4,20,0,0},//70
    { 71,99,9,23,4,20, 0,0},//71
    {80,99,11,23,5,19,0,0},//72
    {91, 99,11,23,5,20,0,0},//73
    {102,99,11,23,5,21,0,0},//74
    {113,99,13,22,6,20,0,0},//75
    {126,99,11,22,6,20,0,0},//76
    {137,99,11,23,6,21,0,0},//77
    {148,99, 9,23,6,20,0,0},//78
    {157,99,9,23,6,19,0,0},//79
    {0,123,10,29,6,26,5,29},//80
    {10,123, 8,28,5,26,3,29},//81
    {18,123,10,29,4,26,-1,29},//82
    {28,123, 8,29,4,25,0,29},//83
    {36,123, 8,29,3,25,0,29},//84
    {44,123, 8,29,4,27, 2,29},//85
    {52,123, 8,29,4,26, 4,29},//86
    {60,123, 8,29,6,26, 7,29},//87
    {68,128,11,24,5,20, 5,15},//88
    {79,122,10,29,5,26,0,30},//89
    {89,127,11,23,5,20, 7,15},//90
    {100,122,10,29,5,26,-1,30},//91
    {110,126,11,24,6,20, 1,15},//92
    {121,122,10,28,6,26, 7,29},//93
    {131,128,11,23,6,20, 2,15},//94
    {142,122,10,29,6,26, 7,29},//95
    {92,75, 7,23,4,21, 7,15},//96
    {99, 75, 12,22,9,20, 11,18},//97
    {111, 75,7,23,4,21,0,15},//98
    {118, 75,12,22,4,20,-4,18},//99
    {130, 75, 8,24,3,22,-1,16},//100
    {138, 75,11,23,3,21,-4,15},//101
    {149, 75, 9,24,4,22, 5,16},//102
    {157, 75,12,23,9,21, 11,14},//103	
    {68,128,11,24,5,20,5,15}, // 104
    {79,122,10,29,5,26,-5,30}, // 105
    {89,127,11,23,5,20,7,15}, // 106
    {100,122,10,29,5,26,-4,30}, // 107
    {110,126,11,24,6,20,1,15},  // 108
    {121,122,10,28,6,26,11,29}, // 109
    {131,128,11,23,6,20,2,15}, // 110
    {142,122,10,29,6,26,12,29}  // 111

    };

    /**
     * Indexed by the shooter's absolute X in whole units, giving the absolute Y beyond which a
     * shot counts 2 when its distance to the basket is at most 27. At X 0 a shot from Y 20 scores
     * 2 and one from Y 10 scores 3; from X 20 outward the 99 makes every shot a three.
     */
    private static final int THREEPOINTRANGE[] = {14,14,14,14,15,15,15,16,16,17,
        18,19,20,21,22,24,27,30,34,40,99,99,99,99,99};

    //Attributes
    private byte m_iSpeed;
    /**
     * Ratings set by SetPlayerStats enter the make formulas as 10 minus the rating, so each point
     * of jump-shot rating lowers the random threshold by 6.
     */
    private byte m_i2ptShotRating;
    private byte m_i3ptShotRating;
    private byte m_iDunkRating;
    private byte m_iReboundRating;
    private byte m_iBlockRating;
    private byte m_iDribPassRating;
    private byte m_iHeight;
    /**
     * Box-score counters are bytes, written and read back as single bytes by SavePlayerState and
     * LoadPlayerState.
     */
    private byte m_i2ptFGAttempts;
    private byte m_i3ptFGAttempts;
    private byte m_i2ptFGMade;
    private byte m_i3ptFGMade;
    private byte m_iSteals;
    private byte m_iAssists;
    private byte m_iRebounds;
    private byte m_iBlocks;
    private String m_pFirstName;
    private String m_pLastName;
    /**
     * True for the player the human controls; SetUser(true) clears it on all four teammates.
     */
    private boolean m_bUser;
    /**
     * Chooses the constants for the human's side in the dunk, shot-make and defender-range
     * formulas.
     */
    private boolean m_bUserTeam;
    /**
     * Set while a committed action plays (shot, pass, block, rebound, steal, juke, dunk hang);
     * AttemptShot, AttemptPass, AttemptBlock and AttemptRebound refuse to start, updateAI skips
     * decisions, and UpdateAnimation clears it after the last animation step.
     */
    private boolean m_bAnimLock;
    private boolean m_bHasBall;
    private boolean m_bTeamHasBall;
    /**
     * While set, a non-immediate SetDir for an AI player changes only the move direction and keeps
     * the facing; any immediate SetDir and the end of an animation clear it.
     */
    private boolean m_bDirLock;
    /**
     * SetPassTarget(true) clears this flag on the four teammates and five opponents, so at most
     * one linked player holds it.
     */
    private boolean m_bPassTarget;
    /**
     * Reported through ChkInPlayPos; updateAI sets it on arrival or early arrival, while a row's
     * delay or DriveToHole clears it.
     */
    private boolean m_bInPlayPos;
    /**
     * SetCallForPass(true) clears it on every teammate; Action2 and ChkPassToOpenMan read it to
     * choose a receiver, and UpdateSpecialIcon shows it.
     */
    private boolean m_bCallForPass;
    /**
     * Only players with this flag chase the ball in updateReboundAI.
     */
    private boolean m_bReboundBall;
    private boolean m_bCollided;
    /**
     * Set by QueShot on a pass receiver; the receiver shoots on its first update in catch state
     * 12.
     */
    private boolean m_bQueShot;
    /**
     * While set, PreMovePlayer halves the XY step; m_iSlowDownTimer counts it down.
     */
    private boolean m_bSlowDown;

    private int m_iSlowDownTimer;
    /**
     * Index 0 to 4 into the per-type rows of every position table and into FrontEnd.PLAYER_TYPE;
     * scripted pass targets use the same numbering.
     */
    private int m_iPlayerType;
    /**
     * Value 1 selects zone defense in updateDefenseAI, any other value man-to-man; with 0,
     * man-to-man defenders wait at their zone spot while their man is in the half this team
     * attacks.
     */
    private int m_iAIDefenseTeamState;
    /**
     * Selects the play table in updateOffenseNextPlayPosAI; values 15 and 17 also hand the user's
     * player to the AI.
     */
    private int m_iAIOffenseTeamState;
    /**
     * Current step within the play, the first index into the chosen table.
     */
    private int m_iAIPlayerState;
    /**
     * Step whose row is loaded; -99 matches no step and forces a reload.
     */
    private int m_iAIPlayState;
    /**
     * Counted down once per offense update; while it stays above zero m_bInPlayPos stays false.
     */
    private int m_iAIDelayCounter;
    /**
     * Action code from the loaded row, run by updateScriptedActionAI; code 3 also keeps the player
     * out of CalcClosestTeamMateAI and ChkValidTarget.
     */
    private int m_iAIScriptedSpecial;
    /**
     * Receiver for actions 2 and 6: a player type, or -99 and -999 as AttemptPass reads them.
     */
    private int m_iAIScriptedTarget;

    /**
     * Straight-line distance to the aim point in whole units from CalcShotDistAI or
     * CalcDunkDistAI; the fixed-point components stay in m_fShotDistX and m_fShotDistY for release
     * velocities.
     */
    private int m_iShotDist;
    private int m_fShotDistX;
    private int m_fShotDistY;
    /**
     * Orients Y for this player's team: the attacked basket lies at Y = m_iOffenseDir * 43008 and
     * the defended one at the negated value.
     */
    private int m_iOffenseDir;
    /**
     * Sum of X and Y distances in units to the basket chosen by CalcManhattanShotDistAI, refreshed
     * at the start of every PreUpdate.
     */
    private int m_iManhattanShotDist;

    /**
     * Ball offsets from the last two PLAYER_FRAMES values of the frame shown most recently.
     */
    private int m_iBallHandleX;
    private int m_iBallHandleY;

    private int m_iFrame;
    private int m_iAnimNum;
    private int m_iAnimState;
    /**
     * Set to 8 by SetDir; UpdateAnimation lets m_iMoveDir replace the facing only while this is at
     * or below zero.
     */
    private int m_iDirCount;
    /**
     * Number of AI updates this player stays frozen in updateAI. DoJuke gives a beaten defender
     * the handler's dribble rating, DoStopped gives a stopped handler twice the defender's
     * modifier, and a failed steal gives the thief the handler's rating.
     */
    private int m_iJukeDelay;
    /**
     * Direction shown during a juke spin, advanced one step per animation update.
     */
    private int m_iJukeDir;
    /**
     * Direction of travel used for velocity; m_iDir is the facing used for sprites, and the two
     * differ while m_bDirLock holds the facing.
     */
    private int m_iMoveDir;
    private int m_iDir;

    /**
     * Per-axis speeds for straight (90) and diagonal (45) moves, derived from the speed rating in
     * SetPlayerStats.
     */
    private int m_iSpeed90;
    private int m_iSpeed45;
    /**
     * Squared distance in units below which updateAI reports arrival early, copied from the play
     * row.
     */
    private int m_iInPosDelta;

    /**
     * Positions and velocities are fixed point with 1024 per court unit, indexed X, Y, Z; Z is
     * height, kept at or above 0 by ChkCourtBounds.
     */
    private int[] m_fNextPos;
    private int[] m_fPos;
    private int[] m_fVel;
    /**
     * XY spot the AI runs toward in updateAI; setting it to the current position makes the player
     * stand.
     */
    private int[] m_fTargetPos;

    /**
     * Per-instance lookup from animation state to animation table.
     */
    private int[][] PLAYER_ANIM;

    /**
     * Passer recorded by SetPassTarget, credited by EndShot when a good shot leaves inside the
     * assist window.
     */
    private Player m_pPassedFrom;
    private int m_iAssistCounter;

    /**
     * Four teammates without this player and all five opponents, filled by SetTeamate and
     * SetOpponent; the loops over them do not test for null, so all nine must be linked before any
     * update or possession change.
     */
    private Player[] m_pTeamMates;
    private Player[] m_pOpponents;

    /**
     * Opponent matched with this player: on defense the man it guards, on offense its defender,
     * whose team index AttemptSteal and CalcShotMissAI use as the opposing team.
     */
    private Player m_pGuard;
    /**
     * Receiver of the current or last pass, used by StartPass, EndPass, StartAllyOOP and Action1.
     */
    private Player m_pTarget;
    /**
     * Last opponent tested in ChkPlayerCol, read by AttemptJuke, DoJuke and DoStopped.
     */
    private Player m_pColPlayer;

    private int m_iTeamIndex;

    //Graphics Member Data
    private RenderObj m_pPlayerObj;

    //Constructor

    Player(Image pPlayerImage, Image pIndicators, boolean bHomeTeam, boolean bUserTeam) {
        // Allocates the render object and per-player arrays; the link arrays start empty until
        // SetTeamate and SetOpponent fill them.
        m_pPlayerObj = new RenderObj();
        m_iAnimNum = 0;
        m_iFrame = 0;
        m_iJukeDelay = 0;
        m_bUserTeam = bUserTeam;
        m_bHasBall = false;
        m_iDir = 0;
        // -99 matches no play step, so the first offense update loads a row from the play tables.
        m_iAIPlayState = -99;
        // Index is the animation state: 5 and 6 share REBND_ANIM, 7, 10 and 11 share LAYUP_ANIM,
        // and 8, 15 and 16 share PASS_ANIM, so block, steal and alley-oop differ from rebound and
        // pass only in the logic that drives them.
        PLAYER_ANIM = new int[17][];
        m_pOpponents = new Player[5];
        m_pTeamMates = new Player[4];
        m_fNextPos = new int[3];
        m_fPos = new int[3];
        m_fVel = new int[3];
        m_fTargetPos = new int[2];

        PLAYER_ANIM[0] = IDLE_ANIM;
        PLAYER_ANIM[1] = RUN_ANIM;
        PLAYER_ANIM[2] = SHOOT_ANIM;
        PLAYER_ANIM[3] = DRIBB_ANIM;
        PLAYER_ANIM[4] = DEFND_ANIM;
        PLAYER_ANIM[5] = REBND_ANIM;
        PLAYER_ANIM[6] = REBND_ANIM;
        PLAYER_ANIM[7] = LAYUP_ANIM;
        PLAYER_ANIM[8] = PASS_ANIM;
        PLAYER_ANIM[9] = DUNK1_ANIM;
        PLAYER_ANIM[10] = LAYUP_ANIM;
        PLAYER_ANIM[11] = LAYUP_ANIM;
        PLAYER_ANIM[12] = CATCH_ANIM;
        PLAYER_ANIM[13] = HANG_ANIM;
        PLAYER_ANIM[14] = JUKE_ANIM;
        PLAYER_ANIM[15] = PASS_ANIM;
        PLAYER_ANIM[16] = PASS_ANIM;
    }

    /**
     * Resets animation, possession and play-step state for another game while keeping the render
     * object, arrays, links, ratings and counters.
     */
    public void reassignData(Image pPlayerImage, Image pIndicators, boolean bHomeTeam, boolean bUserTeam) {

        m_iAnimNum = 0;
        m_iFrame = 0;
        m_iJukeDelay = 0;
        m_bUserTeam = bUserTeam;
        m_bHasBall = false;
        m_iDir = 0;
        m_iAIPlayState = -99;

        PLAYER_ANIM[0] = IDLE_ANIM;
        PLAYER_ANIM[1] = RUN_ANIM;
        PLAYER_ANIM[2] = SHOOT_ANIM;
        PLAYER_ANIM[3] = DRIBB_ANIM;
        PLAYER_ANIM[4] = DEFND_ANIM;
        PLAYER_ANIM[5] = REBND_ANIM;
        PLAYER_ANIM[6] = REBND_ANIM;
        PLAYER_ANIM[7] = LAYUP_ANIM;
        PLAYER_ANIM[8] = PASS_ANIM;
        PLAYER_ANIM[9] = DUNK1_ANIM;
        PLAYER_ANIM[10] = LAYUP_ANIM;
        PLAYER_ANIM[11] = LAYUP_ANIM;
        PLAYER_ANIM[12] = CATCH_ANIM;
        PLAYER_ANIM[13] = HANG_ANIM;
        PLAYER_ANIM[14] = JUKE_ANIM;
        PLAYER_ANIM[15] = PASS_ANIM;
        PLAYER_ANIM[16] = PASS_ANIM;
    }

    public static void Touch() {
    }

    void SetPlayerImg(Image pObjImg, Image pIconImg) {
        m_pPlayerObj.SetImg(pObjImg, pIconImg);
    }

    /**
     * Stores ratings and names, clears the box-score counters and derives the movement speeds.
     */
    void SetPlayerStats(byte iSpeed,
            byte i2ptShotRating,
            byte i3ptShotRating,
            byte iDunkRating,
            byte iReboundRating,
            byte iBlockRating,
            byte iDribPassRating,
            byte iHeight,
            String pFirstName,
            String pLastName) {
        m_iSpeed = iSpeed;
        m_i2ptShotRating = i2ptShotRating;
        m_i3ptShotRating = i3ptShotRating;
        m_iDunkRating = iDunkRating;
        m_iReboundRating = iReboundRating;
        m_iBlockRating = iBlockRating;
        m_iDribPassRating = iDribPassRating;
        m_iHeight = iHeight;
        m_i2ptFGAttempts = 0;
        m_i3ptFGAttempts = 0;
        m_i2ptFGMade = 0;
        m_i3ptFGMade = 0;
        m_iSteals = 0;
        m_iAssists = 0;
        m_iRebounds = 0;
        m_iBlocks = 0;
        m_pFirstName = pFirstName;
        m_pLastName = pLastName;

        // For speed 4: (4+2)*14000/12 = 7000 per axis for straight moves and (4+2)*10000/12 = 5000
        // per axis for diagonals, so a diagonal's length, about 5000*1.414 = 7071, nearly matches
        // the straight 7000.
        m_iSpeed90 = (((m_iSpeed + 2) * 14000) / 12);
        m_iSpeed45 = (((m_iSpeed + 2) * 10000) / 12);
    }

    /**
     * Turning user control on clears it on every teammate; those calls pass false, so they go no
     * deeper. All four teammates must be linked first.
     */
    void SetUser(boolean bUser) {
        m_bUser = bUser;
        if (m_bUser) {
            for (int i = 0; i < 4; i++) {
                m_pTeamMates[i].SetUser(false);
            }
        }
    }

    int GetManhattanDist() {
        return m_iManhattanShotDist;
    }

    /**
     * Same exclusivity as SetUser: only one teammate may call for the ball at a time.
     */
    void SetCallForPass(boolean bCallForPass) {
        m_bCallForPass = bCallForPass;
        if (m_bCallForPass) {
            for (int i = 0; i < 4; i++) {
                m_pTeamMates[i].SetCallForPass(false);
            }
        }
    }

    void SetAnim(int iAnimNum) {
        m_iAnimNum = iAnimNum;
    }

    /**
     * Restarts at play step 0 of team offense state 0 with the player standing where it is.
     * m_iAIPlayState keeps its old value, so a new row loads only when that differs from 0;
     * SetTeamOffenseAI forces the reload.
     */
    void ResetPlay() {
        m_iAIPlayerState = 0;
        m_iAIOffenseTeamState = 0;
        m_iAIDelayCounter = 0;
        m_bInPlayPos = true;
        m_fTargetPos[0] = m_fPos[0];
        m_fTargetPos[1] = m_fPos[1];
        m_bCallForPass = false;
    }

    Player GetGuardPlayer() {
        return m_pGuard;
    }

    int GetJukeDelay() {
        return m_iJukeDelay;
    }

    void SetJukedDelay(int iDelay) {
        m_iJukeDelay = iDelay;
    }

    void SetTeam(int iTeamIndex) {
        m_iTeamIndex = iTeamIndex;
    }

    int GetTeam() {
        return m_iTeamIndex;
    }

    int GetStatRebound() {
        return m_iReboundRating;
    }

    int GetAnimState() {
        return m_iAnimState;
    }

    void SetTeamate(int iIndex, Player pPlayer) {
        m_pTeamMates[iIndex] = pPlayer;
    }

    void SetOpponent(int iIndex, Player pPlayer) {
        m_pOpponents[iIndex] = pPlayer;
    }

    void SetGuard(Player pPlayer) {
        m_pGuard = pPlayer;
    }

    /**
     * Any value other than 2 counts as a made three.
     */
    void AddToShotStats(int iShotVal) {
        if (iShotVal == 2) {
            m_i2ptFGMade++;
        } else {
            m_i3ptFGMade++;
        }
    }

    /**
     * Taking the ball posts commentary and spreads possession: teammates get team possession and
     * lose the ball, opponents lose both. The nested calls pass false, so they stop after one
     * level.
     */
    void SetHasBall(boolean bHasBall) {
        m_bHasBall = bHasBall;

        // In the nested calls, SetTeamHasBall has already run on the linked player, so opponents
        // drop their call for a pass while teammates keep theirs.
        if (!m_bTeamHasBall) {
            m_bCallForPass = false;
        }

        if (bHasBall) {
            String pTmp;

            // Bit 0 of the random value picks one of two lines.
            int iRand = Basketball.GetRand() & 1;

            switch (iRand) {
                case 0:
                    pTmp = m_pFirstName + " " + m_pLastName + " has the ball";
                    break;

                default:
                    pTmp = m_pLastName + " moving with the ball";
                    break;
            }

            Basketball.hGameWnd.SetCommentary(pTmp);
            m_bCallForPass = false;
            m_bTeamHasBall = bHasBall;

            for (int i = 0; i < 4; i++) {
                m_pTeamMates[i].SetTeamHasBall(bHasBall);
                m_pTeamMates[i].SetHasBall(!bHasBall);
            }

            for (int j = 0; j < 5; j++) {
                m_pOpponents[j].SetTeamHasBall(!bHasBall);
                m_pOpponents[j].SetHasBall(!bHasBall);
            }
        }
    }

    void SetTeamHasBall(boolean bTeamHasBall) {
        m_bTeamHasBall = bTeamHasBall;
    }

    void SetTeamDefenseAI(int iTeamAI) {
        m_iAIDefenseTeamState = iTeamAI;
    }

    /**
     * -99 forces updateOffenseNextPlayPosAI to load the new play's row on the next offense update.
     */
    void SetTeamOffenseAI(int iTeamAI) {
        m_iAIOffenseTeamState = iTeamAI;
        m_iAIPlayState = -99;
    }

    void SetInPlayPos(boolean bInPlayPos) {
        m_bInPlayPos = bInPlayPos;
    }

    /**
     * A changed step differs from m_iAIPlayState, so its row loads on the next offense update.
     */
    void SetPlayerAI(int iPlayerAI) {
        m_iAIPlayerState = iPlayerAI;
        m_bCallForPass = false;
    }

    String GetFirstName() {
        return m_pFirstName;
    }

    String GetLastName() {
        return m_pLastName;
    }

    int Get2PtFGAttempts() {
        return m_i2ptFGAttempts;
    }

    int Get2PtFGMade() {
        return m_i2ptFGMade;
    }

    int Get3ptFGAttempts() {
        return m_i3ptFGAttempts;
    }

    int Get2ptShotRat() {
        return m_i2ptShotRating;
    }

    int Get3ptFGMade() {
        return m_i3ptFGMade;
    }

    int GetDir() {
        return m_iDir;
    }

    int GetStls() {
        return m_iSteals;
    }

    int GetBlks() {
        return m_iBlocks;
    }

    int GetRebs() {
        return m_iRebounds;
    }

    int GetAsts() {
        return m_iAssists;
    }

    boolean ChkCallForBall() {
        return m_bCallForPass;
    }

    boolean GetHasBall() {
        return m_bHasBall;
    }

    boolean GetAnimLock() {
        return m_bAnimLock;
    }

    boolean ChkUser() {
        return m_bUser;
    }

    /**
     * A user player in free play always counts as in position; during the user-locked plays its
     * AI-set flag counts like anyone else's.
     */
    boolean ChkInPlayPos() {
        if (m_bUser && !ChkUserLockPlay()) {
            return true;
        }

        return m_bInPlayPos;
    }

    /**
     * States 15 and 17 read USERINBOUND_POS and USROUTBOUNDS_POS; during them PreUpdate runs the
     * AI for the user's player, Action1 does nothing and Action2 passes only under action 7.
     */
    boolean ChkUserLockPlay() {
        switch (m_iAIOffenseTeamState) {
            case 15:
            case 17:
                return true;
            default:
                break;
        }

        return false;
    }

    int GetPosX() {
        return m_fPos[0];
    }

    int GetPosY() {
        return m_fPos[1];
    }

    int GetPosZ() {
        return m_fPos[2];
    }

    int GetBallHandleX() {
        return m_iBallHandleX;
    }

    int GetBallHandleY() {
        return m_iBallHandleY;
    }

    int GetNextPosX() {
        return m_fNextPos[0];
    }

    int GetNextPosY() {
        return m_fNextPos[1];
    }

    boolean ChkPassTarget() {
        return m_bPassTarget;
    }

    void SetReboundBall(boolean bReboundBall) {
        m_bReboundBall = bReboundBall;
    }

    void SetPositionText(boolean bOn) {
        if (bOn) {
            m_pPlayerObj.SetText(FrontEnd.PLAYER_TYPE[m_iPlayerType], true);
        } else {
            m_pPlayerObj.SetText(null, true);
        }
    }

    void SetPlayerType(int iPlayerType) {
        m_iPlayerType = iPlayerType;
    }

    int GetSpecialAI() {
        return m_iAIScriptedSpecial;
    }

    int GetPlayerOffenseDir() {
        return m_iOffenseDir;
    }

    int GetDistBasket() {
        return m_iManhattanShotDist;
    }

    /**
     * Records the receiver and marks it, which clears the mark on every other linked player.
     */
    void SetTargetForPass(Player pPlayer) {
        m_pTarget = pPlayer;
        pPlayer.SetPassTarget(true, this);
    }

    /**
     * Next and target positions get the same spot, so PostMovePlayer keeps the player there and
     * updateAI finds it already arrived.
     */
    void SetTippoffPos() {
        m_fPos[0] = (TIPOFF_POS[m_iPlayerType][0]) << 10;
        m_fPos[1] = (TIPOFF_POS[m_iPlayerType][1] * m_iOffenseDir) << 10;
        m_fNextPos[0] = m_fPos[0];
        m_fNextPos[1] = m_fPos[1];
        m_fTargetPos[0] = m_fPos[0];
        m_fTargetPos[1] = m_fPos[1];
    }

    /**
     * Only the current position changes; m_fNextPos keeps its old value until PreMovePlayer
     * recomputes it.
     */
    void SetPosition(int x, int y, int z) {
        m_fPos[0] = x;
        m_fPos[1] = y;
        m_fPos[2] = z;
    }

    /**
     * The user's player and immediate requests turn at once and drop the lock; a locked AI player
     * changes only its move direction and keeps facing until the lock clears.
     */
    void SetDir(int iDir, boolean bImmediate) {
        if (m_bUser || bImmediate) {
            m_iDir = iDir;
            m_iMoveDir = iDir;
            m_iDirCount = 8;
            m_bDirLock = false;
        } else {
            m_iMoveDir = iDir;

            if (!m_bDirLock) {
                m_iDirCount = 8;
                m_iDir = iDir;
            }
        }
    }

    void SetOffenseDir(int iOffenseDir) {
        m_iOffenseDir = iOffenseDir;
    }

    void SetAnimState(int iState) {
        m_iAnimState = iState;
    }

    RenderObj GetObj() {
        return m_pPlayerObj;
    }

    int GetOffenseModifier() {
        return m_iDribPassRating;
    }

    /**
     * Average of dribble-pass and block ratings with integer division, for example (7+4)/2 = 5; it
     * feeds the steal, juke and shot-defense formulas.
     */
    int GetDefModifier() {
        return ((m_iDribPassRating + m_iBlockRating) / 2);
    }

    private static final String STARNAMES[] = {"Yao", "Shaq", "Kobe", "Le Bron", "Rasheed"};

    /**
     * Compares with == rather than equals, so a first name matches only when it is the same String
     * object as the constant, as equal literals are in Java; otherwise the last name is returned.
     */
    String GetFamousName() {
        for (int i = 0; i < 5; i++) {
            if (STARNAMES[i] == m_pFirstName) {
                return m_pFirstName;
            }
        }

        return m_pLastName;
    }

    /**
     * First half of a player's update: basket distance, decisions, velocity, then the proposed
     * move into m_fNextPos; PostUpdate must follow to commit it.
     */
    void PreUpdate(int iDeltaT) {
        CalcManhattanShotDistAI();
        // The assist window only counts down while holding the ball and is zero otherwise. A catch
        // of a pass through ChkBallCol sets it to 12, so a shot within 12 updates of that catch
        // credits the passer.
        m_iAssistCounter = (m_bHasBall && m_iAssistCounter > 0) ? (m_iAssistCounter - 1) : 0;

        if (m_bUser && !ChkUserLockPlay()) {
            updateUser();
        } else {
            updateAI();
        }

        // EndPass aims the ball at the receiver's position at release; forcing idle here makes the
        // step below zero its XY velocity, so the receiver stays on that spot.
        if (m_bPassTarget) {
            m_iAnimState = 0;
        }

        // Running and juking rebuild velocity from the move direction every update, dunks and
        // layups keep the velocity set when they began, and every other state stops XY motion
        // while leaving Z velocity alone.
        if ((m_iAnimState == 1) || (m_iAnimState == 14)) {
            CalcVelocityAI(m_iMoveDir, m_fVel);
        } else if ((m_iAnimState == 9) || (m_iAnimState == 10) || (m_iAnimState == 7)) {
            // Don't Reduce Velocity.....
        } else {
            ReduceVelocityXY();
        }

        PreMovePlayer(iDeltaT);
    }

    /**
     * Commits and clamps the move, then animates; a running or idle player with the ball becomes
     * dribbling for the next update, and updateAI sets running again if distance remains to its
     * target.
     */
    void PostUpdate() {
        PostMovePlayer();
        UpdateAnimation();

        if ((m_iAnimState == 1) || (m_iAnimState == 0)) {
            if (m_bHasBall) {
                m_iAnimState = 3;
            } else {
                m_iAnimState = 0;
            }
        }
    }

    /**
     * Advances one animation step: picks the facing group, fires release events, looks up the
     * frame, updates ball offsets and the sprite, and ends locked actions after their last step.
     */
    void UpdateAnimation() {
        int iAnimState = m_iAnimState;
        int[] pAnim = PLAYER_ANIM[iAnimState];

        int iNumFrames = pAnim[0];
        int iNumDirs = pAnim[1];
        int iOffFrames = pAnim[2];
        // Spreads the 8 directions over the table's groups; with 4 groups direction 7 gives 7/2 =
        // 3.
        int iAnimDir = m_iDir / (8 / iNumDirs);

        if (m_iAnimState == 1) {
            if (m_iDir == 0) {
                iAnimDir = 1;
            } else if (m_iDir == 4) {
                iAnimDir = 0;
            }
        }

        // A juke spins through the other seven directions, one per update, starting at m_iDir+1
        // from DoJuke, and ends when the next one would be m_iDir again; from direction 2 it shows
        // 3, 4, 5, 6, 7, 0, 1.
        if (m_iAnimState == 14) {
            iAnimDir = m_iJukeDir / (8 / iNumDirs);
            m_iJukeDir = (m_iJukeDir + 1) % 8;

            if (m_iJukeDir == m_iDir) {
                m_iAnimState = 0;
                m_bAnimLock = false;
            }
        }

        UpdateSpecialIcon();

        // Restarts the count when the state changed to a table with fewer steps without resetting
        // m_iAnimNum.
        if (m_iAnimNum >= iNumFrames) {
            m_iAnimNum = 0;
        }

        // Release events fire before the frame is drawn, keyed on the step index.
        FrameTrigger(m_iAnimNum);
        m_iFrame = pAnim[3 + m_iAnimNum] + (iOffFrames * iAnimDir);
        m_iBallHandleX = PLAYER_FRAMES[m_iFrame][6];
        m_iBallHandleY = PLAYER_FRAMES[m_iFrame][7];

        m_pPlayerObj.SetFrame(PLAYER_FRAMES[m_iFrame][0],
                PLAYER_FRAMES[m_iFrame][1],
                PLAYER_FRAMES[m_iFrame][2],
                PLAYER_FRAMES[m_iFrame][3],
                PLAYER_FRAMES[m_iFrame][4],
                PLAYER_FRAMES[m_iFrame][5],
                m_iDir);

        // The sprite goes to the committed position, since PostUpdate runs PostMovePlayer before
        // UpdateAnimation.
        m_pPlayerObj.Transform(m_fPos[0], m_fPos[1], m_fPos[2]);

        // A shot queued by the passer's Action1 fires on the receiver's first catch-animation
        // update through AttemptShot, which still refuses while m_bAnimLock is set.
        if ((m_iAnimState == 12) && m_bQueShot) {
            m_bQueShot = false;
            AttemptShot();
        }

        // Steps advance until the last, where a locked action or the catch state returns to idle,
        // the step count restarts and both locks clear; other states loop.
        if (m_iAnimNum < (iNumFrames - 1)) {
            m_iAnimNum++;
        } else {
            if (m_bAnimLock == true) {
                m_iAnimState = 0;
            }

            if ((m_iAnimState == 12)) {
                m_iAnimState = 0;
            }

            m_bAnimLock = false;
            m_iAnimNum = 0;
            m_bDirLock = false;
        }

        if (m_iDirCount <= 0) {
            // Check DirLock
            m_bDirLock = false;
            m_iDir = m_iMoveDir;
        }
    }

    /**
     * Chooses the overhead icon each frame: the user's player shows one icon with the ball and
     * another without, an AI player calling for a pass a third, and -99 otherwise.
     */
    void UpdateSpecialIcon() {
        if (m_bUser) {
            if (m_bHasBall) {
                m_pPlayerObj.SetIcon(5);
            } else {
                m_pPlayerObj.SetIcon(0);
            }
        } else if (m_bCallForPass) {
            m_pPlayerObj.SetIcon(3);
        } else {
            m_pPlayerObj.SetIcon( -99);
        }
    }

    void ReduceVelocityXY() {
        m_fVel[0] = 0;
        m_fVel[1] = 0;
    }

    /**
     * Integrates one step as next = pos + (vel*dt)>>10; velocity 7000 with dt 40 gives
     * 7000*40/1024 = 273, about a quarter unit. A slowed player moves half as far until its timer,
     * reduced by dt, runs out.
     */
    void PreMovePlayer(int iDeltaT) {
        if (m_bSlowDown) {
            for (int i = 0; i < 2; i++) {
                m_fNextPos[i] = m_fPos[i] + ((((m_fVel[i] * iDeltaT) / 2)) >> 10);
            }

            m_iSlowDownTimer -= iDeltaT;

            if (m_iSlowDownTimer <= 0) {
                m_iSlowDownTimer = 0;
                m_bSlowDown = false;
            }
        } else {
            for (int i = 0; i < 2; i++) {
                m_fNextPos[i] = m_fPos[i] + ((m_fVel[i] * iDeltaT) >> 10);
            }
        }

        // Hanging state 13 freezes height entirely, so a dunker stays up until the locked hang
        // animation ends.
        if (m_iAnimState != 13) {
            m_fNextPos[2] = m_fPos[2] + ((m_fVel[2] * iDeltaT) >> 10);

            // Gravity is 11000 in every state; while airborne each update removes (11000*8*dt)>>10
            // from Z velocity, 3437 for dt 40.
            int iGravity = (m_iAnimState == 9) ? 11000 : 11000;

            if (m_fPos[2] > 0) {
                // A runner that leaves the floor switches to the hanging state and loses this
                // step's horizontal motion.
                if ((m_iAnimState == 1)) {
                    m_iAnimState = 13;
                    m_iAnimNum = 0;
                    m_fNextPos[0] = m_fPos[0];
                    m_fNextPos[1] = m_fPos[1];
                }

                m_fVel[2] -= (((iGravity * 8) * iDeltaT) >> 10);
            }
        }
    }

    /**
     * Commits the proposed position, so anything that rewrote m_fNextPos since PreMovePlayer, such
     * as DoStopped, takes effect here.
     */
    void PostMovePlayer() {
        for (int i = 0; i < 3; i++) {
            m_fPos[i] = m_fNextPos[i];
        }

        ChkCourtBounds();
    }

    /**
     * Maps animation steps to release events: step 4 ends a jump shot, a pass or an alley-oop,
     * step 6 a layup and step 9 a dunk in states 9 or 10. Each End method returns early if the
     * ball was lost meanwhile.
     */
    void FrameTrigger(int iFrame) {
        switch (m_iAnimState) {
            case 2:
                if (iFrame == 4) {
                    EndShot();
                }

                break;

            case 7:
                if (iFrame == 6) {
                    EndLayup();
                }

                break;

            case 8:
                if (iFrame == 4) {
                    EndPass();
                }

                break;

            case 9:
            case 10:
                if (iFrame == 9) {
                    EndDunk();
                }

                break;

            case 16:
                if (iFrame == 4) {
                    EndAllyOOP();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Acts only on defense: a user who is nearer the basket than the ball handler and within 4
     * units of him drops into the defend pose, unless the handler is shooting or the user is
     * locked in an action.
     */
    void updateUser() {
        if (m_bTeamHasBall) {
            return;
        }

        Player pBallHandler = Basketball.hGameWnd.GetControlPlayer();

        if (pBallHandler != null) {
            int iGuardState = pBallHandler.GetAnimState();

            if ((iGuardState != 2) && (pBallHandler.GetDistBasket() > m_iManhattanShotDist)) {
                int fGuardX = pBallHandler.GetPosX();
                int fGuardY = pBallHandler.GetPosY();

                int iDistX = Basketball.ABS((fGuardX - m_fPos[0]) >> 10);
                int iDistY = Basketball.ABS((fGuardY - m_fPos[1]) >> 10);
                int iDist = (iDistX * iDistX) + (iDistY * iDistY);

                if ((iDist < 16) && !m_bAnimLock) {
                    m_iAnimState = 4;
                }
            }
        }
    }

    /**
     * Runs in order: lock check, juke freeze, decision for the current game state, then movement
     * toward m_fTargetPos.
     */
    void updateAI() {
        if (m_bAnimLock) {
            // Holds the delay at 2 through a locked action; on offense, updateOffenseAI then needs
            // two more updates to count it down before m_bInPlayPos can be set.
            m_iAIDelayCounter = 2;
            return;
        }

        if (m_iJukeDelay > 0) {
            // An off-ball attacker shakes off any delay at once; everyone else counts it down, and
            // a stopped ball handler may pass out through ChkStopped.
            if (m_bTeamHasBall && !m_bHasBall) {
                m_iJukeDelay = 0;
            } else {
                m_iJukeDelay--;
            }

            ChkStopped();

            return;
        }

        // GetState values match the ball states this class sets: 2 at shot and layup release, 6 at
        // pass release, 8 for an alley-oop, 4 at a dunk, 1 after a block or tip. States without a
        // case skip decisions but still move toward the old target.
        switch (Basketball.hGameWnd.GetState()) {
            case 1:
            case 7: {
                updateReboundAI();
                break;
            }

            case 2: {
                // With a shot in the air, players face the point (0, -m_iOffenseDir*43008), the
                // basket opposite the one their team attacks.
                FaceDir(0, 43008 * -m_iOffenseDir, false);
                break;
            }

            case 0: {
                updateLooseBallAI();
                break;
            }

            case 5:
            case 8:
            case 3: {
                if (m_bTeamHasBall) {
                    updateOffenseAI();
                } else {
                    updateDefenseAI();
                }

                break;
            }

            default: {
                break;
            }
        }

        // Distances here are in whole units; within 1 unit on each axis counts as arrived.
        int iTargetDistX = Basketball.ABS((m_fTargetPos[0] - m_fPos[0])) >> 10;
        int iTargetDistY = Basketball.ABS((m_fTargetPos[1] - m_fPos[1])) >> 10;

        if (((iTargetDistX <= 1) && (iTargetDistY <= 1)) || m_bAnimLock) {
            if (m_iAIDelayCounter <= 0) {
                m_bInPlayPos = true;
            }
        } else {
            m_iAnimState = 1;
            FaceDir(m_fTargetPos[0], m_fTargetPos[1], false);

            int iDist = (iTargetDistX * iTargetDistX) + (iTargetDistY * iTargetDistY);

            // Early arrival compares the squared distance with the row's in-position value; the
            // ball handler never arrives early.
            if ((iDist < m_iInPosDelta) && (m_iAIDelayCounter <= 0) && !m_bHasBall) {
                m_bInPlayPos = true;
            }
        }
    }

    /**
     * Counts down the row delay, loads a new row when the play step changed, runs scripted and
     * situational decisions while unlocked, and keeps idle players facing the ball.
     */
    void updateOffenseAI() {
        m_iAIDelayCounter--;

        if (m_iAIDelayCounter > 0) {
            m_bInPlayPos = false;
        }

        // Loading only on a step change keeps a row's delay and action from being reapplied every
        // update.
        if (m_iAIPlayState != m_iAIPlayerState) {
            updateOffenseNextPlayPosAI();
        }

        if (!m_bAnimLock) {
            updateScriptedActionAI();
            updateSituationalAI();
        }

        // Keep an idle player pointing at the ball
        if (m_iAnimState == 0) {
            FaceDir(Basketball.hGameWnd.GetPosX(), Basketball.hGameWnd.GetPosY(), false);
        }
    }

    /**
     * Runs the row's action code every unlocked update: 1 shoot, 2 pass to the scripted target, 3
     * screen by taking the defend pose once in position, 4 call for the ball, 5 shoot only on a
     * good look, 6 shoot on a good look or else pass, 7 hold the ball with the handler kept out of
     * position while others report in position.
     */
    void updateScriptedActionAI() {
        switch (m_iAIScriptedSpecial) {
            case 1: {
                if (m_bHasBall) {
                    AttemptShot();
                }

                break;
            }
            case 2: {
                if (m_bHasBall) {
                    AttemptPass(m_iAIScriptedTarget);
                }

                break;
            }
            case 3: {
                if (m_bInPlayPos) {
                    m_iAnimState = 4;
                }

                break;
            }
            case 4: {
                if (!m_bHasBall) {
                    // On the computer's team the caller's delay stays at 2 so it does not report
                    // in position while waiting, and CallForBall makes the ball holder pass to it
                    // at once.
                    if (!m_bUserTeam) {
                        m_iAIDelayCounter = 2;
                    }

                    CallForBall();
                }

                break;
            }
            case 5: {
                if (m_bHasBall && CalcGoodShotAI()) {
                    AttemptShot();
                }

                break;
            }
            case 6: {
                if (m_bHasBall) {
                    if (CalcGoodShotAI()) {
                        AttemptShot();
                    } else {
                        AttemptPass(m_iAIScriptedTarget);
                    }
                }

                break;
            }

            case 7: {
                if (m_bHasBall) {
                    m_iAIDelayCounter = 2;
                    m_bInPlayPos = false;
                } else {
                    m_bInPlayPos = true;
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * The ball handler tries checks in priority order, stopping at the first that acts; medium
     * checks run only when the row set no action, low ones only when also in position. Players
     * without the ball, and anyone during an out-of-bounds play, instead call for a pass when
     * unguarded.
     */
    void updateSituationalAI() {
        if (m_bHasBall && !Basketball.hGameWnd.ChkOBPlay(m_iTeamIndex)) {
            if (ChkHighPrioritySituationAI()) {
                return;
            }

            if (m_iAIScriptedSpecial == 0) {
                if (ChkMedPrioritySituationAI()) {
                    return;
                }

                if (m_bInPlayPos) {
                    if (ChkLowPrioritySituationAI()) {
                        return;
                    }
                }
            }
        } else {
            if (ChkUnguarded()) {
                SetCallForPass(true);
            }
        }
    }

    boolean ChkHighPrioritySituationAI() {
        if (ChkShotClockAI()) {
            return true;
        }

        if (ChkReallyCloseToBasket()) {
            return true;
        }

        return false;
    }

    boolean ChkMedPrioritySituationAI() {
        if (ChkBreakAway()) {
            return true;
        }

        if (ChkWideAssOpen()) {
            return true;
        }

        return false;
    }

    boolean ChkLowPrioritySituationAI() {
        // Values 0 to 4 drive, 5 to 8 shoot unless the player is type 0; any other value, and type
        // 0 on 5 to 8, falls through to a pass.
        int iRand = (Basketball.GetRand() % 20);

        switch (iRand) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                DriveToHole();
                return true;
            }

            case 5:
            case 6:
            case 7:
            case 8: {
                if (m_iPlayerType != 0) {
                    AttemptShot();
                    return true;
                }

                break;
            }

            default: {
                break;
            }
        }

        if (ChkPassToOpenMan()) {
            return true;
        }

        return false;
    }

    /**
     * Drives when the matched opponent is still frozen by a juke delay.
     */
    boolean ChkBeatDefender() {
        if (m_pGuard.GetJukeDelay() > 0) {
            DriveToHole();
            return true;
        }

        return false;
    }

    /**
     * Called on each frozen update from updateAI; with the two low random bits both zero, one case
     * in four, a stopped ball handler passes.
     */
    boolean ChkStopped() {
        if (m_bHasBall && (m_iJukeDelay > 0) && !Basketball.hGameWnd.ChkOBPlay(m_iTeamIndex)) {
            int iRand = Basketball.GetRand() & 3;
            if (iRand == 0) {
                ChkPassToOpenMan();
                return true;
            }
        }

        return false;
    }

    /**
     * Counts opponents ahead toward the attacked basket or deeper than 35 units, and drives with
     * at most one back. With direction 1 and the player at Y 20, opponents at Y 25 and 38 make
     * two, so no breakaway.
     */
    boolean ChkBreakAway() {
        int iDefendersBack = 0;
        int fPosY = m_fPos[1] * m_iOffenseDir;

        for (int i = 0; i < 5; i++) {
            int fGuardPosY = m_pOpponents[i].GetPosY() * m_iOffenseDir;

            if ((fGuardPosY > fPosY) || (fGuardPosY > (35 * 1024))) {
                iDefendersBack++;
            }
        }

        if (iDefendersBack <= 1) {
            DriveToHole();
            return true;
        }

        return false;
    }

    boolean ChkShotClockAI() {
        // Shoots when either clock read from the game window is below 3000.
        if ((Basketball.hGameWnd.m_iShotSecs < (3 * 1000)) || (Basketball.hGameWnd.m_iQtrTime < (3 * 1000))) {
            AttemptShot();
            return true;
        }

        return false;
    }

    boolean ChkReallyCloseToBasket() {
        // Within 8 units by the Manhattan measure, a good look means a shot.
        if (m_iManhattanShotDist < 8) {
            if (CalcGoodShotAI()) {
                AttemptShot();
                return true;
            }
        }

        return false;
    }

    /**
     * Counts as unguarded only well into the frontcourt (Y times direction at least 13000, about
     * 12.7 units) and with no opponent within a Manhattan distance of 9 units.
     */
    boolean ChkUnguarded() {
        if ((m_fPos[1] * m_iOffenseDir) < (13000)) {
            return false;
        }

        for (int i = 0; i < 5; i++) {
            int iDistX = Basketball.ABS((m_fPos[0] - m_pOpponents[i].GetPosX())) >> 10;
            int iDistY = Basketball.ABS((m_fPos[1] - m_pOpponents[i].GetPosY())) >> 10;

            if ((iDistX + iDistY) < 9) {
                return false;
            }
        }

        return true;
    }

    /**
     * An open ball handler shoots when the random value mod 100 exceeds 35; otherwise it drives
     * but returns false, and since DriveToHole clears m_bInPlayPos the low-priority checks are
     * skipped that update.
     */
    boolean ChkWideAssOpen() {
        if (!ChkUnguarded()) {
            return false;
        }

        int iRand = (Basketball.GetRand() % 100);

        if (iRand > 35) {
            AttemptShot();
            return true;
        } else {
            DriveToHole();
        }

        return false;
    }

    /**
     * Picks the table by team offense state and the row by play step and player type, converts the
     * spot to fixed point oriented by direction or by the out-of-bounds spot, then copies delay,
     * action, target and in-position distance. An exception, such as a step past a table's last
     * row, leaves all of these and m_iAIPlayState unchanged, so the lookup is tried again next
     * update.
     */
    void updateOffenseNextPlayPosAI() {
        try {
            int[] pPlay_Pos;
            int fOutboundX = 0;
            int fOutboundY = 0;

            switch (m_iAIOffenseTeamState) {
                case 0: {
                    pPlay_Pos = ISOLATION_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }
                case 1: {
                    pPlay_Pos = HIGHSCRN_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }
                case 2: {
                    pPlay_Pos = LOWSCRN_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }
                case 3: {
                    pPlay_Pos = HIGHPST_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }
                case 4: {
                    pPlay_Pos = LOWPST_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 5: {
                    pPlay_Pos = PICKNROLL_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 6: {
                    pPlay_Pos = PIKFNCE_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 7: {
                    pPlay_Pos = GIVNGO_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 8: {
                    pPlay_Pos = CORNER3_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 11: {
                    pPlay_Pos = INBOUND_POS[m_iAIPlayerState][m_iPlayerType];
                    fOutboundY = Basketball.hGameWnd.GetPosY();
                    break;
                }

                case 13: {
                    pPlay_Pos = FASTBREAK_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 14: {
                    pPlay_Pos = SLOWBREAK_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }

                case 15: {
                    pPlay_Pos = USERINBOUND_POS[m_iAIPlayerState][m_iPlayerType];
                    fOutboundY = Basketball.hGameWnd.GetPosY();
                    break;
                }

                case 16: {
                    pPlay_Pos = OUTBOUNDS_POS[m_iAIPlayerState][m_iPlayerType];
                    fOutboundX = Basketball.hGameWnd.GetOutbound(0);
                    fOutboundY = Basketball.hGameWnd.GetOutbound(1);
                    break;
                }

                case 17: {
                    pPlay_Pos = USROUTBOUNDS_POS[m_iAIPlayerState][m_iPlayerType];
                    fOutboundX = Basketball.hGameWnd.GetOutbound(0);
                    fOutboundY = Basketball.hGameWnd.GetOutbound(1);
                    break;
                }

                default: {
                    pPlay_Pos = PERIMETER_POS[m_iAIPlayerState][m_iPlayerType];
                    break;
                }
            }

            // The signs of the out-of-bounds spot mirror the table's X and Y; both stay 1 for
            // plays without one.
            int iSideX = 1;

            if (fOutboundX < 0) {
                iSideX = -1;
            }

            int iSideY = 1;

            if (fOutboundY < 0) {
                iSideY = -1;
            }

            m_fTargetPos[0] = iSideX * (pPlay_Pos[0] << 10);
            m_fTargetPos[1] = iSideY * (pPlay_Pos[1] << 10);
            // Normal plays orient Y by the offense direction, while inbound and out-of-bounds
            // plays are already oriented by the ball's Y; a ball Y of exactly 0 counts as no spot
            // here.
            m_fTargetPos[1] *= ((fOutboundY == 0) ? m_iOffenseDir : 1);
            // Must follow the Y assignment, because CalcOutboundYOffset reads the new target.
            // Out-of-bounds spot (-26000, 30000) with row {15,-10} gives X -15360 and Y -10240 +
            // 30000 = 19760.
            m_fTargetPos[1] += (fOutboundX != 0) ? CalcOutboundYOffset(fOutboundY) : 0;

            m_iAIDelayCounter = pPlay_Pos[2];
            m_iAIScriptedSpecial = pPlay_Pos[3];
            m_iAIScriptedTarget = pPlay_Pos[4];
            m_iInPosDelta = pPlay_Pos[5];

            m_iAIPlayState = m_iAIPlayerState;
        } catch (Exception e) {
        }
    }

    /**
     * Adds the spot's Y unless the sum would lie beyond 50 units, in which case it subtracts it:
     * target Y 10240 with spot Y 45000 sums to 55240, too far, so the result is 10240 - 45000 =
     * -34760.
     */
    int CalcOutboundYOffset(int fOutboundY) {
        if (Basketball.ABS((m_fTargetPos[1] + fOutboundY)) > (50 * 1024)) {
            return -fOutboundY;
        }

        return fOutboundY;
    }

    /**
     * Unless a help rotation took over, team state 1 plays zone and any other value man-to-man,
     * and the player then faces its matched opponent.
     */
    void updateDefenseAI() {
        if (ChkHighPriorityDefenseSituationAI()) {
            return;
        }

        switch (m_iAIDefenseTeamState) {
            case 1: {
                updateZoneAI();
                break;
            }

            default: {
                updateManToManAI();
                break;
            }
        }

        FaceDir(m_pGuard.GetPosX(), m_pGuard.GetPosY(), false);
    }

    /**
     * Only player types 3 and 4 help, when another player has the ball and is within 8 units or
     * has frozen his own defender. A handler 8 or more units out sends the helper back to the
     * basket, possibly to defend or block him, returning true; a closer handler gets this player's
     * guard position but returns false, so the regular assignment still runs and may replace it.
     */
    boolean ChkHighPriorityDefenseSituationAI() {
        if ((m_iPlayerType == 3) || (m_iPlayerType == 4)) {
            Player pBallHandler = Basketball.hGameWnd.GetControlPlayer();

            if ((pBallHandler != null) && (pBallHandler != m_pGuard)) {
                if ((pBallHandler.GetDistBasket() < 8) || (pBallHandler.GetGuardPlayer().GetJukeDelay() > 0)) {
                    if (pBallHandler.GetDistBasket() >= 8) {
                        GoToBasketDefense();
                        ChkGuardSpecial(pBallHandler);
                        FaceDir(pBallHandler.GetPosX(), pBallHandler.GetPosY(), false);
                        return true;
                    }

                    CalcGuardPositionAI(pBallHandler.GetPosX(), pBallHandler.GetPosY());
                }
            }
        }

        return false;
    }

    /**
     * Only flagged players chase. While the ball is above 25 units and falling they run to its
     * next bounce point and jump once the squared distance drops under 6, about 2.4 units;
     * otherwise they chase its current ground position.
     */
    void updateReboundAI() {
        if (!m_bReboundBall) {
            return;
        }

        if ((Basketball.hGameWnd.GetPosZ() > (25 * 1024)) && (Basketball.hGameWnd.GetVelZ() < 0)) {
            int fBouncePosX = Basketball.hGameWnd.GetNextBounceX();
            int fBouncePosY = Basketball.hGameWnd.GetNextBounceY();

            int iDistX = Basketball.ABS((fBouncePosX - m_fPos[0]) >> 10);
            int iDistY = Basketball.ABS((fBouncePosY - m_fPos[1]) >> 10);

            int iDist = (iDistX * iDistX) + (iDistY * iDistY);

            if (iDist < 6) {
                AttemptRebound();
            } else {
                m_fTargetPos[0] = fBouncePosX;
                m_fTargetPos[1] = fBouncePosY;
            }
        } else {
            m_fTargetPos[0] = Basketball.hGameWnd.GetPosX();
            m_fTargetPos[1] = Basketball.hGameWnd.GetPosY();
        }

        FaceDir(Basketball.hGameWnd.GetPosX(), Basketball.hGameWnd.GetPosY(), false);
    }

    /**
     * Every player runs to the ball's current ground position.
     */
    void updateLooseBallAI() {
        m_fTargetPos[0] = Basketball.hGameWnd.GetPosX();
        m_fTargetPos[1] = Basketball.hGameWnd.GetPosY();
    }

    /**
     * In team state 0, while the matched man is still in the half this team attacks, the player
     * waits at its zone spot; otherwise it stands between the man and the basket and, when the man
     * has the ball, may take the defend pose or block.
     */
    void updateManToManAI() {
        int fGuardX = m_pGuard.GetPosX();
        int fGuardY = m_pGuard.GetPosY();

        if ((m_iAIDefenseTeamState == 0) && ((fGuardY * m_iOffenseDir) > 0)) {
            GoToPosition();
            return;
        }

        CalcGuardPositionAI(fGuardX, fGuardY);

        if (m_pGuard.GetHasBall()) {
            ChkGuardSpecial(m_pGuard);
        }
    }

    /**
     * Waits at the zone spot while the handler is in this team's attacking half, challenges him
     * within 4 units, holds the spot when he is at least √32 units away and the matched man lacks
     * the ball, and otherwise shades him toward the basket.
     */
    void updateZoneAI() {
        Player pBallHandler = Basketball.hGameWnd.GetControlPlayer();

        if (pBallHandler == null) {
            GoToPosition();
            return;
        }

        int fGuardX = pBallHandler.GetPosX();
        int fGuardY = pBallHandler.GetPosY();

        int iDistX = Basketball.ABS((fGuardX - m_fPos[0]) >> 10);
        int iDistY = Basketball.ABS((fGuardY - m_fPos[1]) >> 10);
        int iDist = (iDistX * iDistX) + (iDistY * iDistY);

        if ((fGuardY * m_iOffenseDir) > 0) {
            GoToPosition();
        } else if (iDist < 16) {
            ChkGuardSpecial(pBallHandler);
        } else if ((iDist >= 32) && !m_pGuard.GetHasBall()) {
            GoToPosition();
        } else {
            CalcGuardPositionAI(fGuardX, fGuardY);
        }
    }

    /**
     * Turns a delta into one of eight directions: 0 is -X, 2 is +Y, 4 is +X, 6 is -Y, and odd
     * values are the diagonals between. An axis wins when it exceeds twice the other: (10,3) gives
     * 4, (3,10) gives 2, (5,5) gives 3. A zero X falls on the negative side, so (0,0) gives 7.
     */
    int CalcDirectionAI(int iDeltaX, int iDeltaY) {
        int iDir;

        if (iDeltaX > 0) {
            if (iDeltaY > 0) {
                if (Basketball.ABS(iDeltaX) > (2 * Basketball.ABS(iDeltaY))) {
                    iDir = 4;
                } else if (Basketball.ABS(iDeltaY) > (2 * Basketball.ABS(iDeltaX))) {
                    iDir = 2;
                } else {
                    iDir = 3;
                }
            } else {
                if (Basketball.ABS(iDeltaX) > (2 * Basketball.ABS(iDeltaY))) {
                    iDir = 4;
                } else if (Basketball.ABS(iDeltaY) > (2 * Basketball.ABS(iDeltaX))) {
                    iDir = 6;
                } else {
                    iDir = 5;
                }
            }
        } else {
            if (iDeltaY > 0) {
                if (Basketball.ABS(iDeltaX) > (2 * Basketball.ABS(iDeltaY))) {
                    iDir = 0;
                } else if (Basketball.ABS(iDeltaY) > (2 * Basketball.ABS(iDeltaX))) {
                    iDir = 2;
                } else {
                    iDir = 1;
                }
            } else {
                if (Basketball.ABS(iDeltaX) > (2 * Basketball.ABS(iDeltaY))) {
                    iDir = 0;
                } else if (Basketball.ABS(iDeltaY) > (2 * Basketball.ABS(iDeltaX))) {
                    iDir = 6;
                } else {
                    iDir = 7;
                }
            }
        }

        return iDir;
    }

    /**
     * Man at (0,-20480) with direction 1 and straight speed 7000: the delta to (0,-43008) points
     * in direction 6, velocity (0,-7000), so the target Y is -20480 + 3*(-7000)/8 = -23105, about
     * 2.6 units toward the basket.
     */
    void CalcGuardPositionAI(int fGuardX, int fGuardY) {
        // Stand between the man and the basket being defended
        int fDeltaX = 0 - fGuardX;
        int fDeltaY = (43008 * -m_iOffenseDir) - fGuardY;

        int iDir = CalcDirectionAI(fDeltaX, fDeltaY);

        int[] fVel = new int[2];
        CalcVelocityAI(iDir, fVel);

        int iDistRatio = 3;

        m_fTargetPos[0] = fGuardX + ((iDistRatio * fVel[0]) / 8);
        m_fTargetPos[1] = fGuardY + ((iDistRatio * fVel[1]) / 8);
    }

    /**
     * Within 4 units and nearer the basket than the man, the player plants in the defend pose, or
     * jumps to block when the man is shooting, laying up or dunking (states 2, 7, 9); it returns
     * true whenever it is that close and placed.
     */
    boolean ChkGuardSpecial(Player pPlayer) {
        int fGuardX = pPlayer.GetPosX();
        int fGuardY = pPlayer.GetPosY();

        int iDistX = Basketball.ABS((fGuardX - m_fPos[0]) >> 10);
        int iDistY = Basketball.ABS((fGuardY - m_fPos[1]) >> 10);
        int iDist = (iDistX * iDistX) + (iDistY * iDistY);

        if ((iDist < 16) && (m_iManhattanShotDist < pPlayer.GetManhattanDist())) {
            int iGuardState = pPlayer.GetAnimState();

            if ((iGuardState != 2) && (iGuardState != 7) && (iGuardState != 9)) {
                m_fTargetPos[0] = m_fPos[0];
                m_fTargetPos[1] = m_fPos[1];
                m_iAnimState = 4;
            } else {
                AttemptBlock();
            }

            return true;
        }

        return false;
    }

    /**
     * Beyond 8 units every shot is a jump shot (2).
     */
    int CalcShotTypeAI(int iShotDist) {
        if (iShotDist < 8) {
            int iDeltaX = 0 - m_fPos[0];
            int iDeltaY = (m_iOffenseDir * 43008) - m_fPos[1];
            // iDir is the direction from the player to the basket, so the values tested next point
            // back from the attacked end, which happens when the player stands past the basket's
            // Y.
            int iDir = CalcDirectionAI(iDeltaX, iDeltaY);

            // Facing away from the basket: jump shot only
            if (((m_iOffenseDir > 0) && ((iDir == 6) || (iDir == 5) || (iDir == 7)))
                    || ((m_iOffenseDir < 0) && ((iDir == 1) || (iDir == 2) || (iDir == 3)))) {
                return 2;
            }

            // A random value mod 10 at or above (10 on the user's team, 11 otherwise) minus the
            // dunk rating dunks (9); else a value above 1 lays up (7); else a jump shot. Dunk
            // rating 7 on the user's team: 3 to 9 dunk, 2 lays up, 0 and 1 shoot.
            int iRand = Basketball.GetRand() % 10;

            if (iRand >= ((m_bUserTeam ? 10 : 11) - m_iDunkRating)) {
                return 9;
            }

            if (iRand > 1) {
                return 7;
            }
        }

        return 2;
    }

    /**
     * Returns true when the shot is good: the random value mod 100 must exceed a threshold built
     * from rating, distance, nearby defenders, a computer-side penalty and a catch-up bonus.
     * EndShot and EndLayup pass the result to SetShotGood.
     */
    boolean CalcShotMissAI() {
        int iRand = (Basketball.GetRand() % 100);
        int iMinMakeVal = 0;
        int iAICatchUpModifier = 0;

        // When the opponent leads by more than 5, 10 or 15 points, the threshold drops by 5, 10 or
        // 15, making this player's shots easier.
        int iDifferential = Basketball.hGameWnd.GetTotalScore(m_pGuard.GetTeam())
                - Basketball.hGameWnd.GetTotalScore(m_iTeamIndex);

        if (iDifferential > 15) {
            iAICatchUpModifier = 15;
        } else if (iDifferential > 10) {
            iAICatchUpModifier = 10;
        } else if (iDifferential > 5) {
            iAICatchUpModifier = 5;
        }

        int iDefModifier = 0;
        // Defenders within 5 units per axis (4 for the computer's side) and at least as near the
        // basket add four times their defense modifier each.
        int iMaxDRangeX = m_bUserTeam ? 5 : 4;
        int iMaxDRangeY = m_bUserTeam ? 5 : 4;

        for (int i = 0; i < 5; i++) {
            int iDistX = Basketball.ABS((m_fPos[0] - m_pOpponents[i].GetPosX())) >> 10;
            int iDistY = Basketball.ABS((m_fPos[1] - m_pOpponents[i].GetPosY())) >> 10;

            if ((iDistX <= iMaxDRangeX) && (iDistY <= iMaxDRangeY)
                    && (m_pOpponents[i].GetManhattanDist() <= m_iManhattanShotDist)) {
                iDefModifier += m_pOpponents[i].GetDefModifier() * (m_bUserTeam ? 4 : 4);
            }
        }

        int iPosX = Basketball.ABS(m_fPos[0]) >> 10;
        int iPosY = Basketball.ABS(m_fPos[1]) >> 10;
        // Same two-or-three rule as EndShot, so the make odds use the rating for the value the
        // shot will score.
        int iVal = ((THREEPOINTRANGE[iPosX] < iPosY) && (m_iShotDist <= 27)) ? 2 : 3;

        // The computer's side shoots as if its rating were 1 lower on threes and 4 lower on twos.
        int iComputerModifier = m_bUserTeam ? 0 : ((iVal == 3) ? 1 : 4);

        switch (m_iAnimState) {
            case 2: {
                if (iVal == 3) {
                    iMinMakeVal = CalcJumpShotMake(m_i3ptShotRating - 2 - iComputerModifier, 22, iDefModifier)
                            - iAICatchUpModifier;
                } else {
                    // User's team, 2-point jump shot, rating 8, inside 30 units, no defenders:
                    // (10-8)*6 = 12, so values 13 to 99 are good.
                    iMinMakeVal = CalcJumpShotMake(m_i2ptShotRating - iComputerModifier, 8, iDefModifier)
                            - iAICatchUpModifier;
                }

                break;
            }

            case 7: {
                // Layups use twice the rating gap: a computer layup with rating 7 gives (10-7-4)*2
                // = -2, so any non-negative value is good.
                iMinMakeVal = ((10 - m_i2ptShotRating - iComputerModifier) * 2) - iAICatchUpModifier;
                break;
            }

            // Other states, such as dunks, keep a threshold of 0.
            default: {
                break;
            }
        }

        if (iRand > iMinMakeVal) {
            return true;
        }

        return false;
    }

    /**
     * Threshold = distance part + (10 - rating)*6 + defense part; the distance part that takes
     * effect is 80 beyond 30 units and 0 otherwise.
     */
    int CalcJumpShotMake(int iRating, int iDistMark, int iDefModifier) {
        int iStepSize = 3;

        if (iDistMark == 22) {
            iStepSize = 1;
        }

        int iDistModifier = ((m_iShotDist - iDistMark) / iStepSize) * 5;
        iDistModifier = (m_iShotDist > 30) ? 80 : 0;

        int iRatsModifier = (10 - iRating) * 6;

        return iDistModifier + iRatsModifier + iDefModifier;
    }

    /**
     * The AI's own estimate before shooting: it refreshes the shot distance, counts defenders
     * strictly within 4 units and nearer the basket, never shoots beyond 30 units, uses the
     * three-point rating minus 2 beyond 22 units, adds 20 to the threshold for player type 0, and
     * has no computer or catch-up terms.
     */
    boolean CalcGoodShotAI() {
        int iRand = (Basketball.GetRand() % 100);
        CalcShotDistAI();

        int iDefModifier = 0;

        for (int i = 0; i < 5; i++) {
            int iDistX = Basketball.ABS((m_fPos[0] - m_pOpponents[i].GetPosX())) >> 10;
            int iDistY = Basketball.ABS((m_fPos[1] - m_pOpponents[i].GetPosY())) >> 10;

            if ((iDistX < 4) && (iDistY < 4) && (m_iManhattanShotDist < m_pOpponents[i].GetManhattanDist())) {
                iDefModifier += m_pOpponents[i].GetDefModifier() * 4;
            }
        }

        if (m_iShotDist > 30) {
            return false;
        }

        int iMinMakeVal;

        if (m_iShotDist > 27) {
            iMinMakeVal = CalcJumpShotMake(m_i3ptShotRating - 2, 22, iDefModifier);
        } else if (m_iShotDist > 22) {
            iMinMakeVal = CalcJumpShotMake(m_i3ptShotRating - 2, 22, iDefModifier);
        } else {
            iMinMakeVal = CalcJumpShotMake(m_i2ptShotRating, 8, iDefModifier);
        }

        iMinMakeVal += (m_iPlayerType == 0) ? 20 : 0;

        if (iRand > iMinMakeVal) {
            return true;
        }

        return false;
    }

    /**
     * Aims at Y 41008 toward the attacked end, short of the 43008 used for shots, and shifts X by
     * ±1000 when the player is more than 2000 off the middle line.
     */
    void CalcDunkDistAI() {
        int fRimPosY = 41008;
        int fRimPosX = 0;

        if (m_iOffenseDir == -1) {
            fRimPosY = -fRimPosY;
        }

        if (m_fPos[0] > 2000) {
            fRimPosX = 1000;
        } else if (m_fPos[0] < -2000) {
            fRimPosX = -1000;
        }

        m_fShotDistX = fRimPosX - m_fPos[0];
        m_fShotDistY = fRimPosY - m_fPos[1];

        int iShotDistX = m_fShotDistX >> 10;
        int iShotDistY = m_fShotDistY >> 10;

        m_iShotDist = Basketball.sqrtN((iShotDistX * iShotDistX) + (iShotDistY * iShotDistY));
    }

    /**
     * At (5120, 22528) attacking +Y the offsets are -5 and 20 units, so the distance is sqrtN(25 +
     * 400).
     */
    void CalcShotDistAI() {
        m_fShotDistX = 0 - m_fPos[0];
        m_fShotDistY = (m_iOffenseDir * 43008) - m_fPos[1];

        int iShotDistX = m_fShotDistX >> 10;
        int iShotDistY = m_fShotDistY >> 10;

        m_iShotDist = Basketball.sqrtN((iShotDistX * iShotDistX) + (iShotDistY * iShotDistY));
    }

    /**
     * With the ball a team measures to the basket it attacks, without it to the basket it defends,
     * so a ball handler and his defenders measure to the same basket and compare directly in
     * ChkGuardSpecial, CalcShotMissAI and updateUser.
     */
    int CalcManhattanShotDistAI() {
        int iShotDistX = Basketball.ABS(0 - m_fPos[0]) >> 10;
        int iShotDistY;

        if (m_bTeamHasBall) {
            iShotDistY = Basketball.ABS((m_iOffenseDir * 43008) - m_fPos[1]) >> 10;
        } else {
            iShotDistY = Basketball.ABS((-m_iOffenseDir * 43008) - m_fPos[1]) >> 10;
        }

        m_iManhattanShotDist = iShotDistX + iShotDistY;

        return m_iManhattanShotDist;
    }

    /**
     * Play targets number all five player types while m_pTeamMates holds four, so types above this
     * player's shift down one: for type 2, target 4 gives index 3 and target 1 gives index 1. This
     * needs teammates stored in type order without this player, the mapping Action2 and
     * ChkPassToOpenMan invert with i+1.
     */
    int CalcIndexFromTargetAI(int iTarget) {
        int iIndex = iTarget;

        if (iTarget > m_iPlayerType) {
            iIndex--;
        }

        return iIndex;
    }

    /**
     * Directions match CalcDirectionAI; any other value leaves fVel untouched.
     */
    void CalcVelocityAI(int iDir, int[] fVel) {
        switch (iDir) {
            case 0: {
                fVel[0] = -1 * m_iSpeed90;
                fVel[1] = 0 * m_iSpeed90;
                break;
            }
            case 1: {
                fVel[0] = -1 * m_iSpeed45;
                fVel[1] = 1 * m_iSpeed45;
                break;
            }
            case 2: {
                fVel[0] = 0 * m_iSpeed90;
                fVel[1] = 1 * m_iSpeed90;
                break;
            }
            case 3: {
                fVel[0] = 1 * m_iSpeed45;
                fVel[1] = 1 * m_iSpeed45;
                break;
            }
            case 4: {
                fVel[0] = 1 * m_iSpeed90;
                fVel[1] = 0 * m_iSpeed90;
                break;
            }
            case 5: {
                fVel[0] = 1 * m_iSpeed45;
                fVel[1] = -1 * m_iSpeed45;
                break;
            }
            case 6: {
                fVel[0] = 0 * m_iSpeed90;
                fVel[1] = -1 * m_iSpeed90;
                break;
            }
            case 7: {
                fVel[0] = -1 * m_iSpeed45;
                fVel[1] = -1 * m_iSpeed45;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * With bInDir it prefers the nearest non-screener whose direction from the given point lies
     * within one step of iDir, with differences of ±7 making 7 and 0 neighbours; if none
     * qualifies, the nearest non-screener anywhere. If every teammate is screening it returns
     * teammate 0.
     */
    Player CalcClosestTeamMateAI(boolean bInDir, int iDir, int fPosX, int fPosY) {
        int iCurDist = 99999;
        int iIndex = 0;
        boolean bNoDir = true;

        if (bInDir) {
            for (int i = 0; i < 4; i++) {
                if (m_pTeamMates[i].GetSpecialAI() != 3) {
                    int iDistX = (m_pTeamMates[i].GetPosX() - fPosX) >> 10;
                    int iDistY = (m_pTeamMates[i].GetPosY() - fPosY) >> 10;

                    int iDirDif = CalcDirectionAI(iDistX, iDistY) - iDir;

                    if (((iDirDif < 2) && (iDirDif > -2)) || (iDirDif > 6) || (iDirDif < -6)) {
                        int iDist = (iDistX * iDistX) + (iDistY * iDistY);

                        if (iDist < iCurDist) {
                            iIndex = i;
                            iCurDist = iDist;
                            bNoDir = false;
                        }
                    }
                }
            }
        }

        if (bNoDir) {
            for (int i = 0; i < 4; i++) {
                if (m_pTeamMates[i].GetSpecialAI() != 3) {
                    int iDistX = (m_pTeamMates[i].GetPosX() - fPosX) >> 10;
                    int iDistY = (m_pTeamMates[i].GetPosY() - fPosY) >> 10;
                    int iDist = (iDistX * iDistX) + (iDistY * iDistY);

                    if (iDist < iCurDist) {
                        iIndex = i;
                        iCurDist = iDist;
                    }
                }
            }
        }

        return m_pTeamMates[iIndex];
    }

    /**
     * Refuses a screener, and refuses a target outside the frontcourt when the passer is not in
     * its backcourt: a passer at Y times direction 10000 cannot pass to a teammate at -5000.
     */
    boolean ChkValidTarget(int iPlayerIndex) {
        if ((m_pTeamMates[iPlayerIndex].GetSpecialAI() != 3)
                && (((m_fPos[1] * m_iOffenseDir) < 0) || ((m_pTeamMates[iPlayerIndex].GetPosY() * m_iOffenseDir) > 0))) {
            return true;
        }

        return false;
    }

    /**
     * Bubble-sorts indices by 2-point rating, best first, then picks by a value mod 100: above 60
     * tries the best, above 30 the second, above 10 the third, above 0 the fourth, falling to the
     * next tier when invalid; 45 with the second invalid tries the third, then the fourth. Returns
     * null when nothing qualifies, and AttemptPass then drops the pass.
     */
    Player CalcRandomTeamateAI() {
        int[] pSortOrder = new int[4];
        pSortOrder[0] = 0;
        pSortOrder[1] = 1;
        pSortOrder[2] = 2;
        pSortOrder[3] = 3;

        // Sort teammates by 2pt shot rating, best first
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 3; i++) {
                if (m_pTeamMates[pSortOrder[i]].Get2ptShotRat() < m_pTeamMates[pSortOrder[i + 1]].Get2ptShotRat()) {
                    int iTemp = pSortOrder[i];
                    pSortOrder[i] = pSortOrder[i + 1];
                    pSortOrder[i + 1] = iTemp;
                }
            }
        }

        int iRand = (Basketball.GetRand() % 100);

        if ((iRand > 60) && ChkValidTarget(pSortOrder[0])) {
            return m_pTeamMates[pSortOrder[0]];
        }

        if ((iRand > 30) && ChkValidTarget(pSortOrder[1])) {
            return m_pTeamMates[pSortOrder[1]];
        }

        if ((iRand > 10) && ChkValidTarget(pSortOrder[2])) {
            return m_pTeamMates[pSortOrder[2]];
        }

        if ((iRand > 0) && ChkValidTarget(pSortOrder[3])) {
            return m_pTeamMates[pSortOrder[3]];
        }

        return null;
    }

    /**
     * A value mod 10 above 16 minus the block rating rejects, above 14 minus it tips: rating 9
     * rejects on 8 and 9 and tips on 6 and 7, while rating 6 only tips on 9.
     */
    boolean ChkBlock() {
        int iRand = (Basketball.GetRand() % 10);

        if (iRand > (16 - m_iBlockRating)) {
            DoRejection();
            return true;
        }

        if (iRand > (14 - m_iBlockRating)) {
            DoTipp();
            return true;
        }

        return false;
    }

    /**
     * Tests proposed positions of a running player against an opponent in the defend pose: within
     * 3 units on each axis, neither team in an out-of-bounds play, and the opponent within one
     * direction step of the move direction, differences of 6 or more wrapping. m_pColPlayer is
     * recorded even when no collision follows.
     */
    boolean ChkPlayerCol(Player pPlayer) {
        int fPosXA = m_fNextPos[0];
        int fPosXB = pPlayer.GetNextPosX();

        m_pColPlayer = pPlayer;

        if ((pPlayer.GetTeam() != m_iTeamIndex) && !Basketball.hGameWnd.ChkOBPlay(m_iTeamIndex)
                && !Basketball.hGameWnd.ChkOBPlay(pPlayer.GetTeam())) {
            if ((pPlayer.GetAnimState() == 4) && (m_iAnimState == 1)
                    && ((fPosXA + 3072) >= fPosXB) && ((fPosXA - 3072) <= fPosXB)) {
                int fPosYA = m_fNextPos[1];
                int fPosYB = pPlayer.GetNextPosY();

                if (((fPosYA + 3072) >= fPosYB) && ((fPosYA - 3072) <= fPosYB)) {
                    int iDirDif = CalcDirectionAI(fPosXB - fPosXA, fPosYB - fPosYA) - m_iMoveDir;

                    if (((iDirDif < 2) && (iDirDif > -2)) || (iDirDif >= 6) || (iDirDif <= -6)) {
                        HandlePlayerCol(pPlayer);
                        return true;
                    }
                }
            }

            return false;
        }

        return false;
    }

    boolean ChkBallCol() {
        int iBallState = Basketball.hGameWnd.GetState();

        // No touch while the ball is in any state but 0, 6, 5, 2 or 8, or while this player is
        // releasing a pass, alley-oop, dunk, layup or jump shot.
        if (((iBallState != 0) && (iBallState != 6) && (iBallState != 5) && (iBallState != 2) && (iBallState != 8))
                || (m_iAnimState == 8) || (m_iAnimState == 16) || (m_iAnimState == 9) || (m_iAnimState == 7)
                || (m_iAnimState == 2)) {
            return false;
        }

        // In ball state 5 only player type 1 of a team in its out-of-bounds play with possession
        // may take the ball.
        if ((iBallState == 5)
                && ((m_iPlayerType != 1) || !Basketball.hGameWnd.ChkOBPlay(m_iTeamIndex) || !m_bTeamHasBall)) {
            return false;
        }

        // A pass in flight (state 6) only reaches its marked receiver.
        if ((iBallState == 6) && !m_bPassTarget) {
            return false;
        }

        int fBallX = Basketball.hGameWnd.GetPosX();
        int fBallY = Basketball.hGameWnd.GetPosY();
        int fBallZ = Basketball.hGameWnd.GetPosZ();

        // Alley-oop balls (state 8) are caught within 6 units instead of 3.
        int fPlayerRad = (Basketball.hGameWnd.GetState() == 8) ? 6144 : 3072;

        // Horizontal overlap of the player's box of that radius with the ball's ±512 box.
        if (((m_fPos[0] + fPlayerRad) > (fBallX - 512)) && ((m_fPos[0] - fPlayerRad) < (fBallX + 512))
                && ((m_fPos[1] + fPlayerRad) > (fBallY - 512)) && ((m_fPos[1] - fPlayerRad) < (fBallY + 512))) {
            // A blocker (animation state 5) reaches 45 units above its feet, and touching there
            // calls ChkBlock instead of catching.
            if (m_iAnimState == 5) {
                if ((m_fPos[2] + 46080) > (fBallZ - 512)) {
                    ChkBlock();
                }
            } else if (((m_fPos[2] + 20480) > (fBallZ - 512)) && ((m_fPos[2] - 20480) < (fBallZ - 512))) {
                m_iAssistCounter = m_bPassTarget ? 12 : 0;
                CatchBall();
                return true;
            }
        }

        return false;
    }

    /**
     * Clamps height at the floor and XY to ±24600 and ±48128, widened to ±28672 and ±51200 during
     * this team's out-of-bounds play.
     */
    void ChkCourtBounds() {
        int fMaxX = 24600;
        int fMaxY = 48128;

        if (Basketball.hGameWnd.ChkOBPlay(m_iTeamIndex)) {
            fMaxX = 28672;
            fMaxY = 51200;
        }

        if (m_fPos[2] < 0) {
            m_fPos[2] = 0;
        }

        if (Basketball.ABS(m_fPos[0]) > fMaxX) {
            if (m_fPos[0] > 0) {
                m_fPos[0] = fMaxX;
            } else {
                m_fPos[0] = -fMaxX;
            }
        }

        if (Basketball.ABS(m_fPos[1]) > fMaxY) {
            if (m_fPos[1] > 0) {
                m_fPos[1] = fMaxY;
            } else {
                m_fPos[1] = -fMaxY;
            }
        }
    }

    /**
     * Lets the colliding defender try a steal when the absolute random value mod 10 is 7, 8 or 9.
     */
    boolean ChkAttemptSteal(Player pPlayer) {
        int iRand = (Basketball.GetRand() % 10);

        if (Basketball.ABS(iRand) > 6) {
            pPlayer.AttemptSteal();
            return true;
        }

        return false;
    }

    /**
     * Primary button: while passing, queues a shot on the receiver; otherwise shoots with the
     * ball, tries a steal when the handler is dribbling, running, passing, juking or in an
     * alley-oop, blocks on defense against any other handler state, and goes for the rebound in
     * ball states 0, 1 and 7. Nothing starts during a lock or a user-locked play.
     */
    void Action1() {
        int iBallState = Basketball.hGameWnd.GetState();

        if (m_bAnimLock && (m_iAnimState == 8) && (m_pTarget != null)) {
            m_pTarget.QueShot();
        }

        if (!m_bAnimLock && !ChkUserLockPlay()) {
            Player pBallHandler = Basketball.hGameWnd.GetControlPlayer();
            int iBallHandlerState = (pBallHandler != null) ? pBallHandler.GetAnimState() : 0;

            if (m_bHasBall) {
                AttemptShot();
            } else if ((iBallState != 1) && (iBallState != 0) && (iBallState != 7)) {
                if ((iBallHandlerState != 3) && (iBallHandlerState != 1) && (iBallHandlerState != 8)
                        && (iBallHandlerState != 14) && (iBallHandlerState != 16)) {
                    if (!m_bTeamHasBall) {
                        AttemptBlock();
                    }
                } else {
                    AttemptSteal();
                }
            } else {
                AttemptRebound();
            }

            return;
        }
    }

    /**
     * Second button: passes to the first teammate calling for the ball and slows that teammate's
     * defender, or with no caller to the nearest teammate in the facing direction (-999).
     */
    void Action2() {
        if (m_bAnimLock) {
            return;
        }

        if (ChkUserLockPlay() && (m_iAIScriptedSpecial != 7)) {
            return;
        }

        if (m_bHasBall) {
            int iTarget = -999;

            for (int i = 0; i < 4; i++) {
                if (m_pTeamMates[i].ChkCallForBall()) {
                    m_pTeamMates[i].SlowDownDefender();

                    // Converts the teammate index back to a player type: for type 2, index 2
                    // becomes target 3.
                    if (i >= m_iPlayerType) {
                        iTarget = i + 1;
                    } else {
                        iTarget = i;
                    }

                    break;
                }
            }

            AttemptPass(iTarget);
            return;
        }
    }

    void Action3() {
    }

    /**
     * On the computer's team, a teammate holding the ball is told to pass to this player at once;
     * either way this player becomes the one calling.
     */
    void CallForBall() {
        if (!m_bUserTeam) {
            for (int i = 0; i < 4; i++) {
                if (m_pTeamMates[i].GetHasBall()) {
                    m_pTeamMates[i].AttemptPass(m_iPlayerType);
                }
            }
        }

        SetCallForPass(true);
    }

    /**
     * Marks one receiver and records the passer for assist credit; the receiver clears the mark on
     * its four teammates and five opponents, without recursion since those calls pass false.
     */
    void SetPassTarget(boolean bPassTarget, Player pPasser) {
        m_bPassTarget = bPassTarget;

        if (m_bPassTarget) {
            m_pPassedFrom = pPasser;

            for (int i = 0; i < 4; i++) {
                m_pTeamMates[i].SetPassTarget(false, null);
            }

            for (int j = 0; j < 5; j++) {
                m_pOpponents[j].SetPassTarget(false, null);
            }
        }
    }

    /**
     * Takes the shot distance first, since EndAllyOOP builds the lob from m_fShotDistX and
     * m_fShotDistY; m_pTarget must already be set for the facing.
     */
    void StartAllyOOP() {
        CalcShotDistAI();
        m_iAnimState = 16;
        m_iAnimNum = 0;
        m_bAnimLock = true;
        FaceDir(m_pTarget.GetPosX(), m_pTarget.GetPosY(), true);
    }

    /**
     * Lob: flight time 5 + distance/7, horizontal velocity covering the shot offset in that time
     * (times 8), vertical velocity reaching 30720 under gravity 22000, and ball state 8 with the
     * shot marked no good, so ChkBallCol lets a player catch it within 6 units.
     */
    void EndAllyOOP() {
        if (!m_bHasBall) {
            return;
        }

        int iTimeDistDelta = m_iShotDist / 7;
        int iShotTime = 5 + iTimeDistDelta;

        int fPosX = m_fPos[0];
        int fPosY = m_fPos[1];
        int fPosZ = m_fPos[2] + (m_iBallHandleY << 10);

        int fVelX = (m_fShotDistX / iShotTime) * 8;
        int fVelY = (m_fShotDistY / iShotTime) * 8;

        int iGravity = 22000;
        // Release height 25000 and time 7: (30720-25000)/7 = 817, times 8 = 6536, plus 22000*7/2 =
        // 77000, gives 83536.
        int fVelZ = (((30720 - fPosZ) / iShotTime) * 8) + ((iGravity * iShotTime) / 2);

        Basketball.hGameWnd.SetVelocity(fVelX, fVelY, fVelZ);
        Basketball.hGameWnd.SetPosition(fPosX, fPosY, fPosZ);
        Basketball.hGameWnd.SetController(null);
        Basketball.hGameWnd.SetState(8);
        Basketball.hGameWnd.SetShotGood(false);
        Basketball.hGameWnd.SetSpecialShot(true);
        Basketball.hGameWnd.SetShotVal(2);

        m_bHasBall = false;
    }

    /**
     * Marks the receiver before the pass animation so it is held idle while waiting; the ball
     * leaves later in EndPass.
     */
    void StartPass() {
        m_pTarget.SetPassTarget(true, this);
        m_iAnimState = 8;
        m_iAnimNum = 0;
        m_bAnimLock = true;
        FaceDir(m_pTarget.GetPosX(), m_pTarget.GetPosY(), true);
    }

    void EndPass() {
        if (!m_bHasBall) {
            return;
        }

        int fPassDistX = m_pTarget.GetPosX() - m_fPos[0];
        int fPassDistY = m_pTarget.GetPosY() - m_fPos[1];

        int iDistX = fPassDistX >> 10;
        int iDistY = fPassDistY >> 10;
        int iDist = Basketball.sqrtN((iDistX * iDistX) + (iDistY * iDistY));

        // A receiver 21 units straight ahead gives time 2 + 21/7 = 5 and velocity (21504/5)*8 =
        // 34400; with Z velocity 0 the pass travels flat.
        int iPassTime = 2 + (iDist / 7);

        int fPosX = m_fPos[0];
        int fPosY = m_fPos[1];
        int fPosZ = m_fPos[2] + (m_iBallHandleY << 10);

        int fVelX = (fPassDistX / iPassTime) * 8;
        int fVelY = (fPassDistY / iPassTime) * 8;
        int fVelZ = 0;

        Basketball.hGameWnd.SetVelocity(fVelX, fVelY, fVelZ);
        Basketball.hGameWnd.SetPosition(fPosX, fPosY, fPosZ);
        Basketball.hGameWnd.SetController(null);
        Basketball.hGameWnd.SetState(6);

        m_bHasBall = false;
        FaceDir(m_pTarget.GetPosX(), m_pTarget.GetPosY(), true);
    }

    void AttemptShot() {
        if (m_bAnimLock) {
            return;
        }

        StartShot();
    }

    /**
     * -99 asks CalcRandomTeamateAI, -999 the nearest teammate in the facing direction, and any
     * other value names a player type.
     */
    void AttemptPass(int iTarget) {
        if (m_bAnimLock) {
            return;
        }

        if (!m_bHasBall) {
            return;
        }

        if (iTarget == -99) {
            m_pTarget = CalcRandomTeamateAI();

            if (m_pTarget == null) {
                return;
            }
        } else if (iTarget == -999) {
            m_pTarget = CalcClosestTeamMateAI(true, m_iDir, m_fPos[0], m_fPos[1]);
        } else {
            int iIndex = CalcIndexFromTargetAI(iTarget);
            m_pTarget = m_pTeamMates[iIndex];

            // No passing back over half court
            if (((m_fPos[1] * m_iOffenseDir) > 0) && ((m_pTarget.GetPosY() * m_iOffenseDir) < 0)) {
                return;
            }
        }

        StartPass();
    }

    /**
     * Needs the handler within 4 units. The value mod 10 must exceed 6 - own defense modifier +
     * handler's dribble rating, plus 2 unless the handler is in this player's attacking half,
     * minus 2 within 20 Manhattan units of the basket: modifier 5 against rating 7 near the basket
     * in his frontcourt gives 8, so only 9 steals. A miss freezes this player for the handler's
     * rating.
     */
    boolean AttemptSteal() {
        if (!m_bAnimLock && !Basketball.hGameWnd.ChkOBPlay(m_pGuard.GetTeam())) {
            Player pBallHandler = Basketball.hGameWnd.GetControlPlayer();

            if (pBallHandler == null) {
                return false;
            }

            int fGuardX = pBallHandler.GetPosX();
            int fGuardY = pBallHandler.GetPosY();

            int iDistX = Basketball.ABS((fGuardX - m_fPos[0]) >> 10);
            int iDistY = Basketball.ABS((fGuardY - m_fPos[1]) >> 10);
            int iDist = (iDistX * iDistX) + (iDistY * iDistY);

            if (iDist > 16) {
                return false;
            }

            int iRand = (Basketball.GetRand() % 10);
            int iOffVal = pBallHandler.GetOffenseModifier();
            int iStlVal = 6 - GetDefModifier() + iOffVal;

            // The locked steal animation plays whatever the outcome, with the player standing
            // still.
            m_fTargetPos[0] = m_fPos[0];
            m_fTargetPos[1] = m_fPos[1];
            m_iAnimState = 15;
            m_iAnimNum = 0;
            m_bAnimLock = true;

            iStlVal += ((pBallHandler.GetPosY() * m_iOffenseDir) > 0) ? 0 : 2;
            iStlVal += (pBallHandler.GetManhattanDist() < 20) ? -2 : 0;

            if (iRand > iStlVal) {
                Basketball.hGameWnd.AddToTurnOvers(m_pGuard.GetTeam(), 1);
                Basketball.hGameWnd.SetTurnOverFlag(m_pGuard.GetTeam(), true);

                iRand = Basketball.GetRand() & 1;

                String pTmp;

                switch (iRand) {
                    case 0:
                        pTmp = GetFamousName() + " steals the ball";
                        break;

                    default:
                        pTmp = GetFamousName() + " picks his pocket!";
                        break;
                }

                Basketball.hGameWnd.SetCommentary(pTmp);

                m_iSteals++;
                CatchBall();
                m_bAnimLock = true;
            } else {
                SetJukedDelay(iOffVal);
            }

            return true;
        }

        return false;
    }

    /**
     * Plants in the block state, locked, and jumps; ChkBallCol then tests the ball against the
     * raised reach.
     */
    void AttemptBlock() {
        if (m_bAnimLock) {
            return;
        }

        m_fTargetPos[0] = m_fPos[0];
        m_fTargetPos[1] = m_fPos[1];
        m_iAnimState = 5;
        m_iAnimNum = 0;
        m_bAnimLock = true;
        Jump();
    }

    /**
     * AI players need the ball within 4 units; the user may jump from anywhere.
     */
    void AttemptRebound() {
        if (m_bAnimLock) {
            return;
        }

        int fPosX = Basketball.hGameWnd.GetPosX();
        int fPosY = Basketball.hGameWnd.GetPosY();

        int iDistX = Basketball.ABS((m_fPos[0] - fPosX) >> 10);
        int iDistY = Basketball.ABS((m_fPos[1] - fPosY) >> 10);
        int iDist = (iDistX * iDistX) + (iDistY * iDistY);

        if ((iDist < 16) || m_bUser) {
            m_fTargetPos[0] = m_fPos[0];
            m_fTargetPos[1] = m_fPos[1];
            m_iAnimState = 6;
            m_iAnimNum = 0;
            m_bAnimLock = true;
            Jump();
        }
    }

    /**
     * Dribble rating 8 against defense modifier 5: 6-8+5 = 3, so values 4 to 9 juke past and drive
     * while 0 to 3 stop the handler.
     */
    void AttemptJuke() {
        int iRand = (Basketball.GetRand() % 10);
        int iDefVal = (m_pColPlayer != null) ? m_pColPlayer.GetDefModifier() : 0;
        int iJukeVal = 6 - m_iDribPassRating + iDefVal;

        if (iRand > iJukeVal) {
            DoJuke();
            DriveToHole();
        } else {
            DoStopped();
        }
    }

    /**
     * Chooses the shot type by distance, freezes the XY target and next position, posts commentary
     * and starts the motion: jump shots and layups jump, a layup carrying two-thirds of running
     * speed forward, and dunks launch through StartDunk; then it faces the basket and locks the
     * animation.
     */
    void StartShot() {
        CalcShotDistAI();
        m_iAnimState = CalcShotTypeAI(m_iShotDist);

        for (int i = 0; i < 2; i++) {
            m_fTargetPos[i] = m_fPos[i];
            m_fNextPos[i] = m_fPos[i];
        }

        int iRand = Basketball.GetRand() & 3;

        switch (m_iAnimState) {
            case 2: {
                String pTmp;

                switch (iRand) {
                    case 0:
                        pTmp = GetFamousName() + " puts it up";
                        break;

                    case 1:
                        pTmp = GetFamousName() + " lets it fly";
                        break;

                    default:
                        pTmp = GetFamousName() + " shoots";
                        break;
                }

                Basketball.hGameWnd.SetCommentary(pTmp);
                Jump();
                break;
            }

            case 7: {
                String pTmp;

                switch (iRand) {
                    case 0:
                        pTmp = m_pFirstName + " " + m_pLastName + " lays it in";
                        break;

                    case 1:
                        pTmp = m_pFirstName + " " + m_pLastName + " up and in!";
                        break;

                    case 2:
                        pTmp = m_pFirstName + " " + m_pLastName + " easy two!";
                        break;

                    default:
                        pTmp = m_pFirstName + " " + m_pLastName + " slots it home!";
                        break;
                }

                Basketball.hGameWnd.SetCommentary(pTmp);

                CalcVelocityAI(m_iMoveDir, m_fVel);
                m_fVel[0] = (2 * m_fVel[0]) / 3;
                m_fVel[1] = (2 * m_fVel[1]) / 3;
                Jump();
                break;
            }

            case 9:
            case 10:
            case 11: {
                String pTmp;

                switch (iRand) {
                    case 0:
                        pTmp = GetFamousName() + " slams it home";
                        break;

                    case 1:
                        pTmp = GetFamousName() + " with authority!";
                        break;

                    case 2:
                        pTmp = GetFamousName() + " with the jam!";
                        break;

                    default:
                        pTmp = GetFamousName() + " slam dunks!";
                        break;
                }

                Basketball.hGameWnd.SetCommentary(pTmp);
                StartDunk();
                break;
            }

            default: {
                break;
            }
        }

        FaceDir(0, 43008 * m_iOffenseDir, true);
        m_bAnimLock = true;
        m_iAnimNum = 0;
    }

    /**
     * Flight time 9 + distance/4 updates, horizontal velocity covering the shot offset in that
     * time, vertical velocity reaching 30720 under gravity 11000; 20 units straight ahead gives
     * time 14 and Y velocity (20480/14)*8 = 11696.
     */
    void EndShot() {
        if (!m_bHasBall) {
            return;
        }

        int iGravity = 11000;
        int iTimeDistDelta = m_iShotDist / 4;
        int iShotTime = 9 + iTimeDistDelta;

        int fPosX = m_fPos[0];
        int fPosY = m_fPos[1];
        int fPosZ = m_fPos[2] + 2000 + (m_iBallHandleY << 10);

        int fVelX = (m_fShotDistX / iShotTime) * 8;
        int fVelY = (m_fShotDistY / iShotTime) * 8;
        int fVelZ = (((30720 - fPosZ) / iShotTime) * 8) + ((iGravity * iShotTime) / 2);

        // The outcome is decided at release and travels with the ball.
        boolean bShotGood = CalcShotMissAI();

        Basketball.hGameWnd.SetVelocity(fVelX, fVelY, fVelZ);
        Basketball.hGameWnd.SetPosition(fPosX, fPosY, fPosZ);
        Basketball.hGameWnd.SetController(null);
        Basketball.hGameWnd.SetState(2);
        Basketball.hGameWnd.SetShotGood(bShotGood);
        // Shots from beyond 22 units are flagged special.
        Basketball.hGameWnd.SetSpecialShot(m_iShotDist > 22);

        int iPosX = Basketball.ABS(fPosX) >> 10;
        int iPosY = Basketball.ABS(fPosY) >> 10;
        int iVal = ((THREEPOINTRANGE[iPosX] < iPosY) && (m_iShotDist <= 27)) ? 2 : 3;

        // Assist credit goes out here on the precomputed outcome, inside the 12-update window
        // after catching a pass.
        if (bShotGood && (m_iAssistCounter > 0) && (m_pPassedFrom != null)) {
            m_pPassedFrom.GiveAssist();
        }

        if (iVal >= 3) {
            Basketball.hGameWnd.SetShotVal(3);
            m_i3ptFGAttempts++;
        } else {
            Basketball.hGameWnd.SetShotVal(2);
            m_i2ptFGAttempts++;
        }

        m_bHasBall = false;
    }

    void GiveAssist() {
        m_iAssists++;
    }

    void GiveRebound() {
        m_iRebounds++;
    }

    /**
     * Horizontal velocity covers the offset to the dunk point in 9 steps (times 8); vertical
     * velocity is (2048/9)*8 + 11000*9/2 = 1816 + 49500 = 51316, and PreUpdate keeps this velocity
     * while in dunk states.
     */
    void StartDunk() {
        FaceDir(0, 43008 * m_iOffenseDir, true);
        CalcDunkDistAI();

        int iShotTime = 9;

        int fVelX = (m_fShotDistX / iShotTime) * 8;
        int fVelY = (m_fShotDistY / iShotTime) * 8;

        int iGravity = 11000;
        int fVelZ = ((2048 / iShotTime) * 8) + ((iGravity * iShotTime) / 2);

        m_fVel[0] = fVelX;
        m_fVel[1] = fVelY;
        m_fVel[2] = fVelZ;

        m_bDirLock = true;
    }

    /**
     * Catch state 12, facing the ball, control in the game window and possession through
     * SetHasBall, which updates all nine linked players.
     */
    void CatchBall() {
        int fBallX = Basketball.hGameWnd.GetPosX();
        int fBallY = Basketball.hGameWnd.GetPosY();

        m_iAnimState = 12;
        m_iAnimNum = 0;
        FaceDir(fBallX, fBallY, true);

        Basketball.hGameWnd.SetController(this);
        SetHasBall(true);
    }

    /**
     * At the last dunk step the player hangs in locked state 13, where PreMovePlayer freezes
     * height; a 2-point attempt is counted, the ball gets state 4 at a fixed spot over the
     * attacked basket, vibration runs when Basketball.bVibrationON is set, and the sound plays.
     */
    void EndDunk() {
        if (!m_bHasBall) {
            return;
        }

        m_bDirLock = false;
        FaceDir(0, m_iOffenseDir * 43008, true);

        m_iAnimState = 13;
        m_iAnimNum = 0;
        m_bAnimLock = true;
        m_i2ptFGAttempts++;
        m_fVel[2] = 1;

        Basketball.hGameWnd.SetShotVal(2);
        Basketball.hGameWnd.SetController(null);
        Basketball.hGameWnd.SetState(4);
        System.out.println("X: 0 Y: " + (m_iOffenseDir * 43008) + " Z: " + (-202752));
        Basketball.hGameWnd.SetPosition(0, m_iOffenseDir * 43008, -202752);
        Basketball.hGameWnd.SetSpecialShot(true);

        m_bHasBall = false;

        if (Basketball.bVibrationON) {
            Basketball.Vibrate(1000);
            Thread.yield();
        }

        Basketball.Play(Basketball.hGameWnd.m_pSndBrick, 0);
    }

    /**
     * Recomputes the distance because the layup moved the player; flight time 8 + distance/4,
     * always worth 2 and never special.
     */
    void EndLayup() {
        if (!m_bHasBall) {
            return;
        }

        CalcShotDistAI();

        int iShotTime = 8 + (m_iShotDist / 4);

        int fPosX = m_fPos[0];
        int fPosY = m_fPos[1];
        int fPosZ = m_fPos[2] + (m_iBallHandleY << 10);

        int fVelX = (m_fShotDistX / iShotTime) * 8;
        int fVelY = (m_fShotDistY / iShotTime) * 8;
        int fVelZ = (((30720 - fPosZ) / iShotTime) * 8) + ((11000 * iShotTime) / 2);

        boolean bShotGood = CalcShotMissAI();

        Basketball.hGameWnd.SetShotVal(2);
        Basketball.hGameWnd.SetVelocity(fVelX, fVelY, fVelZ);
        Basketball.hGameWnd.SetPosition(fPosX, fPosY, fPosZ);
        Basketball.hGameWnd.SetController(null);
        Basketball.hGameWnd.SetState(2);
        Basketball.hGameWnd.SetShotGood(bShotGood);
        Basketball.hGameWnd.SetSpecialShot(false);

        m_i2ptFGAttempts++;
        m_bHasBall = false;
    }

    /**
     * Zone spot from ZONED_POS on the side this team defends.
     */
    void GoToPosition() {
        m_fTargetPos[0] = ZONED_POS[m_iPlayerType][0] << 10;
        m_fTargetPos[1] = (-m_iOffenseDir * ZONED_POS[m_iPlayerType][1]) << 10;
    }

    /**
     * Turns toward a fixed-point spot, subject to SetDir's locking rules.
     */
    void FaceDir(int fPosX, int fPosY, boolean bImmediate) {
        int iDeltaX = fPosX - m_fPos[0];
        int iDeltaY = fPosY - m_fPos[1];

        int iDir = CalcDirectionAI(iDeltaX, iDeltaY);
        SetDir(iDir, bImmediate);
    }

    /**
     * Every jump uses 20000 plus 500 per block rating as Z velocity: rating 6 gives 23000.
     */
    void Jump() {
        m_fVel[2] = 20000 + (m_iBlockRating * 500);
    }

    /**
     * Marks the shot no good, sends it back the way it came at half the vertical speed, sets ball
     * state 1, which updateAI handles with rebound AI, and credits a block.
     */
    void DoRejection() {
        Basketball.hGameWnd.SetShotGood(false);
        Basketball.hGameWnd.SetVelocity(-Basketball.hGameWnd.GetVelX(), -Basketball.hGameWnd.GetVelY(),
                Basketball.hGameWnd.GetVelZ() / 2);
        Basketball.hGameWnd.TouchBall(this);
        Basketball.hGameWnd.SetState(1);

        int iRand = Basketball.GetRand() & 3;

        String pTmp;

        switch (iRand) {
            case 0:
                pTmp = "Rejected by " + GetFamousName() + "!";
                break;

            case 1:
                pTmp = "Stuffed by " + GetFamousName() + "!";
                break;

            case 2:
                pTmp = GetFamousName() + " says NO to that!";
                break;

            default:
                pTmp = GetFamousName() + " puts a wall up!";
                break;
        }

        Basketball.hGameWnd.SetCommentary(pTmp);
        m_iBlocks++;
    }

    /**
     * Halves horizontal speed, keeps vertical speed, also sets state 1 and credits a block.
     */
    void DoTipp() {
        Basketball.hGameWnd.SetShotGood(false);
        Basketball.hGameWnd.SetVelocity(Basketball.hGameWnd.GetVelX() / 2, Basketball.hGameWnd.GetVelY() / 2,
                Basketball.hGameWnd.GetVelZ());
        Basketball.hGameWnd.SetState(1);
        Basketball.hGameWnd.TouchBall(this);

        int iRand = Basketball.GetRand() & 1;

        String pTmp;

        switch (iRand) {
            case 0:
                pTmp = GetFamousName() + " Got a piece of it!";
                break;

            default:
                pTmp = GetFamousName() + " Deflects it!";
                break;
        }

        Basketball.hGameWnd.SetCommentary(pTmp);
        m_iBlocks++;
    }

    /**
     * Turns the handler toward the basket at once, starts the locked spin at the next direction
     * and freezes the defender for this handler's dribble rating; m_pColPlayer must be set, as
     * ChkPlayerCol does.
     */
    void DoJuke() {
        m_iAnimState = 14;

        int iDeltaX = 0 - m_fPos[0];
        int iDeltaY = (m_iOffenseDir * 43008) - m_fPos[1];
        SetDir(CalcDirectionAI(iDeltaX, iDeltaY), true);

        m_bAnimLock = true;
        m_iAnimNum = 0;
        m_iJukeDir = (m_iDir + 1) % 8;
        m_pColPlayer.SetJukedDelay(m_iDribPassRating);
    }

    /**
     * Cancels this update's move by copying the current position into m_fNextPos before
     * PostMovePlayer commits it, and freezes the player for twice the collider's defense modifier,
     * 10 updates for modifier 5.
     */
    void DoStopped() {
        for (int i = 0; i < 3; i++) {
            m_fNextPos[i] = m_fPos[i];
        }

        m_iJukeDelay = (m_pColPlayer != null) ? (m_pColPlayer.GetDefModifier() * 2) : 0;
    }

    void HandlePlayerCol(Player pPlayer) {
        m_bCollided = true;

        if (m_bHasBall) {
            // An AI handler not already frozen passes away (type 0) or tries a juke; the user, or
            // a frozen AI handler, may lose the ball to the defender and is otherwise stopped.
            if (!m_bUser && (m_iJukeDelay == 0)) {
                if (m_iPlayerType == 0) {
                    AttemptPass(-99);
                } else {
                    AttemptJuke();
                }
            } else if (!ChkAttemptSteal(pPlayer)) {
                DoStopped();
            }
        } else if (m_bTeamHasBall) {
            // An off-ball attacker with action 3 stops the defender it ran into; others shift
            // their target to go around.
            if (m_iAIScriptedSpecial == 3) {
                pPlayer.DoStopped();
            } else {
                GoAround();
            }
        }
    }

    /**
     * Returns true only when a calling teammate gets the pass; the random fallback may still start
     * a pass but reports false.
     */
    boolean ChkPassToOpenMan() {
        for (int i = 0; i < 4; i++) {
            int iTarget = i;

            if (m_pTeamMates[i].ChkCallForBall()) {
                if (i >= m_iPlayerType) {
                    iTarget = i + 1;
                } else {
                    iTarget = i;
                }

                AttemptPass(iTarget);
                return true;
            }
        }

        AttemptPass(-99);
        return false;
    }

    /**
     * Shifts the target 5000 toward X zero: 16384 becomes 11384 and -3000 becomes 2000.
     */
    void GoAround() {
        m_fTargetPos[0] = (m_fTargetPos[0] > 0) ? (m_fTargetPos[0] - 5000) : (m_fTargetPos[0] + 5000);
        m_fTargetPos[1] = m_fTargetPos[1];
    }

    /**
     * Type 3 sits at X -4000 and the others at 4000, 39 units toward the defended end.
     */
    void GoToBasketDefense() {
        m_fTargetPos[0] = (m_iPlayerType == 3) ? -4000 : 4000;
        m_fTargetPos[1] = (-m_iOffenseDir * 39) << 10;
    }

    void DriveToHole() {
        m_bInPlayPos = false;
        m_fTargetPos[0] = 0;
        m_fTargetPos[1] = 43008 * m_iOffenseDir;
    }

    /**
     * Called on the receiving teammate, slowing that teammate's matched opponent.
     */
    void SlowDownDefender() {
        m_pGuard.StartSlowDown();
    }

    /**
     * Halves this player's steps in PreMovePlayer until the summed dt reaches 2000.
     */
    void StartSlowDown() {
        m_bSlowDown = true;
        m_iSlowDownTimer = 2000;
    }

    void QueShot() {
        m_bQueShot = true;
    }

    /**
     * Writes 8 counter bytes, 11 booleans and 37 ints, 8 + 11 + 37*4 = 167 bytes, the fixed size
     * handed to win.BufferWrite; LoadPlayerState must read the same fields in the same order.
     * Ratings, names, links, slow-down, queued shot and the assist window are not part of the
     * record.
     */
    boolean SavePlayerState() {
        try {
            ByteArrayOutputStream pBS = new ByteArrayOutputStream(167);
            DataOutputStream pDO = new DataOutputStream(pBS);

            // write keeps the low eight bits of each counter.
            pDO.write(m_i2ptFGAttempts);
            pDO.write(m_i3ptFGAttempts);
            pDO.write(m_i2ptFGMade);
            pDO.write(m_i3ptFGMade);
            pDO.write(m_iSteals);
            pDO.write(m_iAssists);
            pDO.write(m_iRebounds);
            pDO.write(m_iBlocks);
            pDO.writeBoolean(m_bUser);
            pDO.writeBoolean(m_bUserTeam);
            pDO.writeBoolean(m_bAnimLock);
            pDO.writeBoolean(m_bHasBall);
            pDO.writeBoolean(m_bTeamHasBall);
            pDO.writeBoolean(m_bDirLock);
            pDO.writeBoolean(m_bPassTarget);
            pDO.writeBoolean(m_bInPlayPos);
            pDO.writeBoolean(m_bCallForPass);
            pDO.writeBoolean(m_bReboundBall);
            pDO.writeBoolean(m_bCollided);
            pDO.writeInt(m_iPlayerType);
            pDO.writeInt(m_iAIDefenseTeamState);
            pDO.writeInt(m_iAIOffenseTeamState);
            pDO.writeInt(m_iAIPlayerState);
            pDO.writeInt(m_iAIPlayState);
            pDO.writeInt(m_iAIDelayCounter);
            pDO.writeInt(m_iAIScriptedSpecial);
            pDO.writeInt(m_iAIScriptedTarget);
            pDO.writeInt(m_iShotDist);
            pDO.writeInt(m_fShotDistX);
            pDO.writeInt(m_fShotDistY);
            pDO.writeInt(m_iOffenseDir);
            pDO.writeInt(m_iManhattanShotDist);
            pDO.writeInt(m_iBallHandleX);
            pDO.writeInt(m_iBallHandleY);
            pDO.writeInt(m_iFrame);
            pDO.writeInt(m_iAnimNum);
            pDO.writeInt(m_iAnimState);
            pDO.writeInt(m_iDirCount);
            pDO.writeInt(m_iJukeDelay);
            pDO.writeInt(m_iJukeDir);
            pDO.writeInt(m_iMoveDir);
            pDO.writeInt(m_iDir);
            pDO.writeInt(m_iSpeed90);
            pDO.writeInt(m_iSpeed45);
            pDO.writeInt(m_iInPosDelta);
            pDO.writeInt(m_fNextPos[0]);
            pDO.writeInt(m_fNextPos[1]);
            pDO.writeInt(m_fNextPos[2]);
            pDO.writeInt(m_fPos[0]);
            pDO.writeInt(m_fPos[1]);
            pDO.writeInt(m_fPos[2]);
            pDO.writeInt(m_fVel[0]);
            pDO.writeInt(m_fVel[1]);
            pDO.writeInt(m_fVel[2]);
            pDO.writeInt(m_fTargetPos[0]);
            pDO.writeInt(m_fTargetPos[1]);

            // DataOutputStream writes straight through to the byte stream, so the array is
            // complete before close.
            win.BufferWrite(pBS.toByteArray(), 167);
            pDO.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the record back in SavePlayerState's order; any exception returns false with the
     * fields read so far already replaced.
     */
    boolean LoadPlayerState() {
        try {
            byte[] pBuf = new byte[167];
            win.BufferRead(pBuf, 167);

            ByteArrayInputStream pBS = new ByteArrayInputStream(pBuf);
            DataInputStream pDI = new DataInputStream(pBS);

            // read returns 0 to 255, and the byte cast restores the signed counter written by
            // write.
            m_i2ptFGAttempts = (byte) pDI.read();
            m_i3ptFGAttempts = (byte) pDI.read();
            m_i2ptFGMade = (byte) pDI.read();
            m_i3ptFGMade = (byte) pDI.read();
            m_iSteals = (byte) pDI.read();
            m_iAssists = (byte) pDI.read();
            m_iRebounds = (byte) pDI.read();
            m_iBlocks = (byte) pDI.read();
            m_bUser = pDI.readBoolean();
            m_bUserTeam = pDI.readBoolean();
            m_bAnimLock = pDI.readBoolean();
            m_bHasBall = pDI.readBoolean();
            m_bTeamHasBall = pDI.readBoolean();
            m_bDirLock = pDI.readBoolean();
            m_bPassTarget = pDI.readBoolean();
            m_bInPlayPos = pDI.readBoolean();
            m_bCallForPass = pDI.readBoolean();
            m_bReboundBall = pDI.readBoolean();
            m_bCollided = pDI.readBoolean();
            m_iPlayerType = pDI.readInt();
            m_iAIDefenseTeamState = pDI.readInt();
            m_iAIOffenseTeamState = pDI.readInt();
            m_iAIPlayerState = pDI.readInt();
            m_iAIPlayState = pDI.readInt();
            m_iAIDelayCounter = pDI.readInt();
            m_iAIScriptedSpecial = pDI.readInt();
            m_iAIScriptedTarget = pDI.readInt();
            m_iShotDist = pDI.readInt();
            m_fShotDistX = pDI.readInt();
            m_fShotDistY = pDI.readInt();
            m_iOffenseDir = pDI.readInt();
            m_iManhattanShotDist = pDI.readInt();
            m_iBallHandleX = pDI.readInt();
            m_iBallHandleY = pDI.readInt();
            m_iFrame = pDI.readInt();
            m_iAnimNum = pDI.readInt();
            m_iAnimState = pDI.readInt();
            m_iDirCount = pDI.readInt();
            m_iJukeDelay = pDI.readInt();
            m_iJukeDir = pDI.readInt();
            m_iMoveDir = pDI.readInt();
            m_iDir = pDI.readInt();
            m_iSpeed90 = pDI.readInt();
            m_iSpeed45 = pDI.readInt();
            m_iInPosDelta = pDI.readInt();
            m_fNextPos[0] = pDI.readInt();
            m_fNextPos[1] = pDI.readInt();
            m_fNextPos[2] = pDI.readInt();
            m_fPos[0] = pDI.readInt();
            m_fPos[1] = pDI.readInt();
            m_fPos[2] = pDI.readInt();
            m_fVel[0] = pDI.readInt();
            m_fVel[1] = pDI.readInt();
            m_fVel[2] = pDI.readInt();
            m_fTargetPos[0] = pDI.readInt();
            m_fTargetPos[1] = pDI.readInt();

            pDI.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
