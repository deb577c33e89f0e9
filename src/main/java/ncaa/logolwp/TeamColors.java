package ncaa.logolwp;

import valrarix._engine30.Color2;

import java.util.HashMap;

public class TeamColors {
  private static final HashMap primaryColors = new HashMap();
  private static final HashMap secondaryColors = new HashMap();
  private static final HashMap opacities = new HashMap();
  
  private static void addTeam(
    String aTeamPrefKey,
    Color2 aPrimaryColor,
    Color2 aSecondaryColor,
    float  aOpacity
    )
  {
    primaryColors.put( aTeamPrefKey, aPrimaryColor );
    secondaryColors.put( aTeamPrefKey, aSecondaryColor );
    opacities.put( aTeamPrefKey, aOpacity );
  }
  
  public static void initTeams(
      )
  {
    // Shortcuts for some colors shared by a lot of the programs.
    Color2 white = Color2.fromRgba8( 240, 240, 240, 255 );
    Color2 black = Color2.fromRgba8( 16, 16, 16, 255 );
    
    // 233 128 032
    addTeam( "bball", Color2.fromRgba8( 233, 128, 32, 255 ), white, 0.65f );
    addTeam( "football", Color2.fromRgba8( 233, 128, 32, 255 ), white, 0.65f );
    
    // D70000
    addTeam( "usa", Color2.fromRgba8( 215, 0, 0, 255 ), white, 0.95f );

    // 921304
    addTeam( "alabama", Color2.fromRgba8( 146, 19, 4, 255 ), white, 0.85f );
    
    // 255 207 000.
    addTeam( "appalachian", Color2.fromRgba8( 255, 207, 0, 255 ), black, 0.25f );
    
    // Hex 1D2758.
    addTeam( "arizona", Color2.fromRgba8( 29, 39, 88, 255 ), Color2.fromRgba8( 195, 32, 50, 255 ), 0.45f );
    
    addTeam( "arizonastate", Color2.fromRgba8( 162, 31, 75, 255 ), Color2.fromRgba8( 253, 184, 39, 255 ), 0.45f );
    
    addTeam( "arkansas", Color2.fromRgba8( 196, 30, 58, 255 ), white, 0.45f );
    
    //cfab7a, 207 171 122
    addTeam( "army", Color2.fromRgba8( 207, 171, 122, 255 ), black, 0.75f );
    
    // Hex DD550C.
    addTeam( "auburn", Color2.fromRgba8( 221, 85, 12, 255 ), Color2.fromRgba8( 3, 36, 77, 255 ), 0.45f );
    
    // yellow, ffc816.
    addTeam( "baylor", Color2.fromRgba8( 12, 70, 32, 255 ), Color2.fromRgba8( 255, 200, 22, 255 ), 0.55f );
    
    // tan c5af7d.
    addTeam( "brighamyoung", Color2.fromRgba8( 0, 30, 76, 255 ), Color2.fromRgba8( 197, 175, 125, 255 ), 0.55f );
    
    // 002D62
    // gold, ffd700.
    addTeam( "california", Color2.fromRgba8( 0, 45, 98, 255 ), Color2.fromRgba8( 255, 215, 0, 255 ), 0.65f );
    
    //f66733, orange, r 246, g 103, b 51
    //522d80, purple, r 82 , g 45, b 128
    addTeam( "clemson", Color2.fromRgba8( 246, 103, 51, 255 ), Color2.fromRgba8( 82, 45, 128, 255 ), 0.65f );
    
    // 1f2452, white.
    addTeam( "connecticut", Color2.fromRgba8( 31, 36, 82, 255 ), white, 0.65f );
    
    // navy blue 293170.
    addTeam( "duke", Color2.fromRgba8( 41, 49, 112, 255 ), white, 0.55f );
    
    // orange fe6644, blue 3c5daa
    addTeam( "florida", Color2.fromRgba8( 254, 102, 68, 255 ), Color2.fromRgba8( 60, 93, 170, 255 ), 0.25f );
    
    // gold de c3 94, garnet 9b2b41
    addTeam( "floridastate", Color2.fromRgba8( 222, 195, 148, 255 ), Color2.fromRgba8( 155, 43, 65, 255 ), 0.25f );
    
    // hex ee2e24
    addTeam( "georgia", Color2.fromRgba8( 238, 46, 36, 255 ), white, 0.55f );
    
    addTeam( "georgiatech", Color2.fromRgba8( 197, 147, 83, 255 ), white, 0.65f );

    //illini 00 38 76
    addTeam( "illinois", Color2.fromRgba8( 0, 56, 118, 255 ), Color2.fromRgba8( 245, 130, 43, 255 ), 0.75f );
    
    // 990000, red
    addTeam( "indiana", Color2.fromRgba8( 153, 0, 0, 255 ), Color2.fromRgba8( 255, 255, 204, 255 ), 0.35f );

    // ffd700 gold, 196 30 58
    addTeam( "iowa", Color2.fromRgba8( 255, 215, 0, 255 ), Color2.fromRgba8( 196, 30, 58, 255 ), 0.45f );

    // ffc425 gold, 98002e Cardinal Red.
    addTeam( "iowastate", Color2.fromRgba8( 255, 196, 37, 255 ), Color2.fromRgba8( 152, 0, 46, 255 ), 0.75f );
    
    //e8000d
    //0022b4
    addTeam( "kansas", Color2.fromRgba8( 232, 0, 13, 255 ), Color2.fromRgba8( 0, 34, 180, 255 ), 0.25f );
    
    // 461D7C purple
    // white
    addTeam( "kansasstate", Color2.fromRgba8( 70, 29, 124, 255 ), white, 0.45f );

    addTeam( "kentucky", Color2.fromRgba8( 0, 64, 122, 255 ), white, 0.55f );

    // red cc0000
    addTeam( "louisville", Color2.fromRgba8( 204, 0, 0, 255 ), black, 0.75f );

    // purple 461d7c, yellow fdd023
    addTeam( "lsu", Color2.fromRgba8( 70, 29, 124, 255 ), Color2.fromRgba8( 253, 208, 35, 255 ), 0.55f );
  
    // red d81e05
    // white
    addTeam( "maryland", Color2.fromRgba8( 216, 30, 5, 255 ), white, 0.65f );
  
    // blue 0c1c8c
    // silver 8e9295
    addTeam( "memphis", Color2.fromRgba8( 12, 28, 140, 255 ), Color2.fromRgba8( 142, 146, 149, 255 ), 0.55f );

    // Green 005030 / Orange f47321
    addTeam( "miami", Color2.fromRgba8( 0, 80, 48, 255 ), Color2.fromRgba8( 244, 115, 33, 255 ), 0.55f );

    //Navy Blue: 002654
    addTeam( "michigan", Color2.fromRgba8( 0, 38, 84, 255 ), Color2.fromRgba8( 252, 209, 22, 255 ), 0.65f );
    
    // green, 18453b.
    // white.
    addTeam( "michiganstate", Color2.fromRgba8( 24, 69, 59, 255 ), white, 0.65f );
    
    // Primary Maroon Hex: 98012E
    // Primary Gold Hex: FDBF57
    addTeam( "minnesota", Color2.fromRgba8( 152, 1, 46, 255 ), Color2.fromRgba8( 253, 191, 87, 255 ), 0.5f );

    // red 660000.
    // white.
    addTeam( "mississippistate", Color2.fromRgba8( 102, 0, 0, 255 ), white, 0.35f );

    // ffcc33 amber.
    addTeam( "missouri", Color2.fromRgba8( 255, 204, 51, 255 ), black, 0.65f );
    
    // blue 003D7D
    // gold dbc793
    addTeam( "navy", Color2.fromRgba8( 0, 61, 125, 255 ), Color2.fromRgba8( 219, 199, 147, 255 ), 0.65f );

    // red cc0000
    addTeam( "nebraska", Color2.fromRgba8( 204, 0, 0, 255 ), white, 0.35f );

    // blue 56a0d3
    addTeam( "northcarolina", Color2.fromRgba8( 86, 160, 211, 255 ), white, 0.55f );

    // red cc0000
    addTeam( "ncstate", Color2.fromRgba8( 204, 0, 0, 255 ), white, 0.35f );

    // blue 002b5b
    // gold dcb439
    addTeam( "notredame", Color2.fromRgba8( 0, 43, 91, 255 ), Color2.fromRgba8( 220, 180, 57, 255 ), 0.75f );

    // red 990000, grey aaaaaa.
    addTeam( "ohiostate", Color2.fromRgba8( 153, 0, 0, 255 ), Color2.fromRgba8( 170, 170, 170, 255 ), 0.55f );

    // cream fdf9d8
    // crimson 841617
    addTeam( "oklahoma", Color2.fromRgba8( 253, 249, 216, 255 ), Color2.fromRgba8( 132, 22, 23, 255 ), 0.65f );

    // green 004f27 / Yellow ffcc00.
    addTeam( "oregon", Color2.fromRgba8( 0, 79, 39, 255 ), Color2.fromRgba8( 255, 204, 0, 255 ), 0.45f );

    // Navy blue 00204e.
    // white.
    addTeam( "pennstate", Color2.fromRgba8( 0, 32, 78, 255 ), white, 0.65f );
    
    // Old Gold, cbb777.
    addTeam( "pittsburgh", Color2.fromRgba8( 203, 183, 119, 255 ), Color2.fromRgba8( 0, 42, 92, 255 ), 0.65f );
    
    // maroon 98012e
    addTeam( "southcarolina", Color2.fromRgba8( 152, 1, 46, 255 ), black, 0.55f );

    // gold ffc525 / charcoal 231f20
    addTeam( "southernmississippi", Color2.fromRgba8( 255, 197, 37, 255 ), Color2.fromRgba8( 35, 31, 32, 255 ), 0.55f );
    
    // Red/Cardinal
    // White
    // Hex A4001D
    addTeam( "stanford", Color2.fromRgba8( 164, 0, 29, 255 ), white, 0.55f );
    
    // Hex 212B6D
    addTeam( "syracuse", Color2.fromRgba8( 33, 43, 109, 255 ), Color2.fromRgba8( 255, 127, 0, 255 ), 0.55f );

    addTeam( "tennessee", Color2.fromRgba8( 247, 247, 0, 255 ), white, 0.35f );


    // RGB: 204, 85, 0; HEX: CC5500
    // White
    addTeam( "texas", Color2.fromRgba8( 204, 85, 0, 255 ), white, 0.65f );

    // hex 5c0025
    addTeam( "texasam", Color2.fromRgba8( 92, 0, 37, 255 ), white, 0.65f );

    // RGB: 204, 0, 0
    addTeam( "texastech", Color2.fromRgba8( 204, 0, 0, 255 ), black, 0.35f );

    // Red/Scarlet FF2400
    // Grey (Hex 808080)
    addTeam( "unlv", Color2.fromRgba8( 255, 36, 0, 255 ), Color2.fromRgba8( 128, 128, 128, 255 ), 0.25f );

    // red 8C2633
    addTeam( "usc", Color2.fromRgba8( 140, 38, 51, 255 ), black, 0.65f );

    // blue 00afe7
    // 003876
    addTeam( "villanova", Color2.fromRgba8( 0, 175, 231, 255 ), Color2.fromRgba8( 0, 56, 118, 255 ), 0.65f );

    // blue 0d3268, orange ff7003.
    addTeam( "virginia", Color2.fromRgba8( 13, 50, 104, 255 ), Color2.fromRgba8( 255, 112, 3, 255 ), 0.75f );

    // Maroon a3 0046.
    // Orange ff6600.
    addTeam( "virginiatech", Color2.fromRgba8( 163, 0, 70, 255 ), Color2.fromRgba8( 255, 102, 0, 255 ), 0.55f );
    
    // Blue: RGB: 0, 51, 102 HEX: 003366
    // Gold: - RGB: 255, 204, 0 - HEX: FFCC00
    addTeam( "westvirginia", Color2.fromRgba8( 0, 51, 102, 255 ), Color2.fromRgba8( 255, 204, 0, 255 ), 0.55f );

    // red cc1122
    // white
    addTeam( "wisconsin", Color2.fromRgba8( 204, 17, 34, 255 ), white, 0.35f );
  }
  
  public static Color2 getPrimaryColor(
      String aTeamPrefKey
      )
  {
      return (Color2)primaryColors.get( aTeamPrefKey );
  }
  
  public static float getOpacity(
      String aTeamPrefKey
      )
  {
      return ((Float)opacities.get( aTeamPrefKey )).floatValue();
  }
}
