/*
 * Holds only constant data, int index constants and int arrays, with no methods. The index
 * constants range from 0 to 120, and many of them share a value. Each array lists its values in
 * ascending order. Reading an element is plain array indexing, so an index at or beyond an array's
 * length throws ArrayIndexOutOfBoundsException.
 */
package resources;

public final class StyleableResources {

  /**
   * These are compile-time constants, so their values are copied into any class that reads them
   * when that class is compiled. Changing one takes effect there only after that class is rebuilt.
   */
  public static final int styleIndexA = 2;
  public static final int styleIndexA0 = 6;
  public static final int styleIndexA1 = 3;
  public static final int styleIndexA2 = 12;
  /**
   * styleIndexA3 through styleIndexE3 take 24 to 28, the top five positions of a 29-entry array
   * such as styleableA or styleableC3.
   */
  public static final int styleIndexA3 = 24;
  public static final int styleIndexB = 3;
  public static final int styleIndexB0 = 8;
  public static final int styleIndexB1 = 4;
  public static final int styleIndexB2 = 13;
  public static final int styleIndexB3 = 25;
  public static final int styleIndexC = 4;
  public static final int styleIndexC0 = 9;
  public static final int styleIndexC1 = 5;
  public static final int styleIndexC2 = 14;
  public static final int styleIndexC3 = 26;
  public static final int styleIndexD = 5;
  public static final int styleIndexD2 = 15;
  public static final int styleIndexD3 = 27;
  /**
   * Several names share a value, here 0 for both styleIndexE0 and styleIndexE1, so two equal
   * indices do not show that they are used with the same array.
   */
  public static final int styleIndexE0 = 0;
  public static final int styleIndexE1 = 0;
  public static final int styleIndexE2 = 16;
  public static final int styleIndexE3 = 28;
  public static final int styleIndexF0 = 1;
  public static final int styleIndexF1 = 1;
  public static final int styleIndexG = 0;
  /**
   * At 80, this is one of only twelve index constants above 28; every other index constant lies
   * between 0 and 28.
   */
  public static final int styleIndexG0 = 80;
  /**
   * styleIndexG1 through styleIndexZ1 rise by one, from 2 to 21, across the interleaved
   * declarations.
   */
  public static final int styleIndexG1 = 2;
  public static final int styleIndexG2 = 0;
  public static final int styleIndexG3 = 0;
  public static final int styleIndexH = 1;
  /**
   * styleIndexH0 through styleIndexR0 step by one from 110 to 120. The value 120 is the last valid
   * position of the 121-entry styleableCapD0, and no array here has a position beyond it.
   */
  public static final int styleIndexH0 = 110;
  public static final int styleIndexH1 = 3;
  public static final int styleIndexH2 = 1;
  public static final int styleIndexH3 = 4;
  public static final int styleIndexI = 2;
  public static final int styleIndexI0 = 111;
  public static final int styleIndexI1 = 4;
  public static final int styleIndexI2 = 2;
  public static final int styleIndexJ = 3;
  public static final int styleIndexJ0 = 112;
  public static final int styleIndexJ1 = 5;
  public static final int styleIndexJ2 = 3;
  public static final int styleIndexJ3 = 0;
  public static final int styleIndexK = 4;
  public static final int styleIndexK0 = 113;
  public static final int styleIndexK1 = 6;
  public static final int styleIndexK2 = 4;
  public static final int styleIndexK3 = 1;
  public static final int styleIndexL = 5;
  public static final int styleIndexL0 = 114;
  public static final int styleIndexL1 = 7;
  public static final int styleIndexL3 = 2;
  public static final int styleIndexM = 6;
  public static final int styleIndexM0 = 115;
  public static final int styleIndexM1 = 8;
  public static final int styleIndexN = 7;
  public static final int styleIndexN0 = 116;
  public static final int styleIndexN1 = 9;
  public static final int styleIndexN3 = 0;
  public static final int styleIndexO0 = 117;
  public static final int styleIndexO1 = 10;
  public static final int styleIndexO3 = 1;
  public static final int styleIndexP = 0;
  public static final int styleIndexP0 = 118;
  public static final int styleIndexP1 = 11;
  public static final int styleIndexP2 = 0;
  public static final int styleIndexP3 = 2;
  public static final int styleIndexQ = 1;
  public static final int styleIndexQ0 = 119;
  public static final int styleIndexQ1 = 12;
  public static final int styleIndexQ2 = 1;
  public static final int styleIndexR = 2;
  public static final int styleIndexR0 = 120;
  public static final int styleIndexR1 = 13;
  public static final int styleIndexR2 = 2;
  public static final int styleIndexS = 3;
  public static final int styleIndexS1 = 14;
  public static final int styleIndexS2 = 3;
  public static final int styleIndexT = 4;
  public static final int styleIndexT0 = 0;
  public static final int styleIndexT1 = 15;
  public static final int styleIndexT2 = 4;
  public static final int styleIndexU = 5;
  public static final int styleIndexU1 = 16;
  public static final int styleIndexU2 = 5;
  public static final int styleIndexV1 = 17;
  public static final int styleIndexV2 = 6;
  public static final int styleIndexW = 0;
  public static final int styleIndexW0 = 0;
  public static final int styleIndexW1 = 18;
  public static final int styleIndexW2 = 7;
  public static final int styleIndexX = 1;
  public static final int styleIndexX0 = 1;
  public static final int styleIndexX1 = 19;
  public static final int styleIndexX2 = 8;
  public static final int styleIndexY0 = 2;
  public static final int styleIndexY1 = 20;
  public static final int styleIndexY2 = 9;
  public static final int styleIndexZ = 0;
  public static final int styleIndexZ1 = 21;
  public static final int styleIndexZ2 = 10;
  public static final int styleIndexa0 = 1;
  public static final int styleIndexa2 = 22;
  public static final int styleIndexa3 = 11;
  public static final int styleIndexb = 0;
  public static final int styleIndexb0 = 2;
  public static final int styleIndexb3 = 12;
  public static final int styleIndexc = 1;
  public static final int styleIndexc0 = 3;
  public static final int styleIndexc2 = 1;
  public static final int styleIndexd = 2;
  public static final int styleIndexd2 = 5;
  public static final int styleIndexd3 = 0;
  public static final int styleIndexe = 3;
  public static final int styleIndexe0 = 1;
  public static final int styleIndexe2 = 7;
  public static final int styleIndexe3 = 2;
  public static final int styleIndexf = 7;
  public static final int styleIndexf0 = 2;
  public static final int styleIndexf2 = 8;
  public static final int styleIndexf3 = 3;
  public static final int styleIndexg = 9;
  public static final int styleIndexg0 = 3;
  public static final int styleIndexg3 = 4;
  public static final int styleIndexh = 10;
  public static final int styleIndexh1 = 0;
  public static final int styleIndexh2 = 0;
  public static final int styleIndexh3 = 5;
  public static final int styleIndexi = 12;
  public static final int styleIndexi0 = 0;
  public static final int styleIndexi1 = 1;
  public static final int styleIndexi2 = 2;
  public static final int styleIndexi3 = 6;
  public static final int styleIndexj = 13;
  public static final int styleIndexj0 = 1;
  public static final int styleIndexj1 = 2;
  public static final int styleIndexj3 = 7;
  public static final int styleIndexk = 14;
  public static final int styleIndexk0 = 2;
  public static final int styleIndexk1 = 3;
  public static final int styleIndexk3 = 8;
  public static final int styleIndexl = 15;
  public static final int styleIndexl0 = 3;
  public static final int styleIndexl1 = 4;
  public static final int styleIndexl2 = 0;
  public static final int styleIndexl3 = 9;
  public static final int styleIndexm = 17;
  public static final int styleIndexm1 = 5;
  public static final int styleIndexm2 = 1;
  public static final int styleIndexm3 = 10;
  public static final int styleIndexn = 20;
  public static final int styleIndexn0 = 0;
  public static final int styleIndexn1 = 6;
  public static final int styleIndexn3 = 11;
  public static final int styleIndexo = 22;
  public static final int styleIndexo0 = 1;
  public static final int styleIndexo1 = 7;
  public static final int styleIndexo2 = 0;
  public static final int styleIndexo3 = 12;
  public static final int styleIndexp = 25;
  public static final int styleIndexp0 = 2;
  public static final int styleIndexp1 = 8;
  public static final int styleIndexp2 = 1;
  public static final int styleIndexp3 = 13;
  public static final int styleIndexq = 26;
  public static final int styleIndexq0 = 3;
  public static final int styleIndexq2 = 2;
  public static final int styleIndexq3 = 14;
  public static final int styleIndexr = 27;
  public static final int styleIndexr0 = 4;
  public static final int styleIndexr1 = 0;
  public static final int styleIndexr2 = 3;
  public static final int styleIndexr3 = 15;
  public static final int styleIndexs = 28;
  public static final int styleIndexs0 = 5;
  public static final int styleIndexs1 = 3;
  public static final int styleIndexs2 = 4;
  public static final int styleIndexs3 = 16;
  public static final int styleIndext0 = 6;
  public static final int styleIndext2 = 5;
  public static final int styleIndext3 = 17;
  public static final int styleIndexu = 0;
  public static final int styleIndexu1 = 0;
  public static final int styleIndexu2 = 6;
  public static final int styleIndexu3 = 18;
  public static final int styleIndexv0 = 1;
  public static final int styleIndexv1 = 1;
  public static final int styleIndexv2 = 7;
  public static final int styleIndexv3 = 19;
  public static final int styleIndexw = 0;
  public static final int styleIndexw0 = 2;
  public static final int styleIndexw2 = 8;
  public static final int styleIndexw3 = 20;
  public static final int styleIndexx0 = 3;
  public static final int styleIndexx1 = 0;
  public static final int styleIndexx2 = 9;
  public static final int styleIndexx3 = 21;
  public static final int styleIndexy0 = 4;
  public static final int styleIndexy1 = 1;
  public static final int styleIndexy2 = 10;
  public static final int styleIndexy3 = 22;
  public static final int styleIndexz = 0;
  public static final int styleIndexz0 = 5;
  public static final int styleIndexz1 = 2;
  public static final int styleIndexz2 = 11;
  public static final int styleIndexz3 = 23;
  /**
   * styleableA has 29 entries, indices 0 to 28. Inserting a value at its sorted position shifts
   * every later entry up by one, so an index constant pointing past that spot would then read a
   * different value.
   */
  public static final int[] styleableA = new int[]
      { 2130903092, 2130903093, 2130903094, 2130903198, 2130903199,
          2130903200, 2130903201, 2130903202, 2130903203, 2130903217, 2130903222,
          2130903223, 2130903234, 2130903280, 2130903285, 2130903290,
          2130903291, 2130903293, 2130903305, 2130903316, 2130903401,
          2130903414, 2130903432, 2130903436, 2130903437, 2130903486,
          2130903489, 2130903558, 2130903568 };
  /**
   * styleableT holds a single value, so only index 0 is in range. The same value also opens
   * styleableA1 and styleableQ1.
   */
  public static final int[] styleableT = new int[]
      { 16842931 };
  public static final int[] styleableV = new int[]
      { 16843071 };
  /**
   * styleableX is empty, so a loop over it runs zero times and any index, even 0, throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] styleableX = new int[]
      { };
  /**
   * Five of styleableY's six values also appear in styleableA; only 2130903174 does not.
   */
  public static final int[] styleableY = new int[]
      { 2130903092, 2130903093, 2130903174, 2130903280, 2130903489,
          2130903568 };
  public static final int[] styleableCapE = new int[]
      { 2130903240, 2130903306 };
  public static final int[] styleableCapF = new int[]
      { 16842994, 2130903127, 2130903128, 2130903392, 2130903393,
          2130903411, 2130903462, 2130903463 };
  /**
   * styleableCapO and styleableCapL2 hold the same six values in the same order but are separate
   * arrays. So == between them is false, while Arrays.equals is true.
   */
  public static final int[] styleableCapO = new int[]
      { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] styleableCapV = new int[]
      { 16842960, 16843161 };
  public static final int[] styleableCapY = new int[]
      { 16843161, 16843849, 16843850, 16843851 };
  public static final int[] styleableD0 = new int[]
      { 16843033, 2130903473, 2130903556, 2130903557 };
  public static final int[] styleableH0 = new int[]
      { 16843074, 2130903553, 2130903554, 2130903555 };
  public static final int[] styleableM0 = new int[]
      { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
          16843667 };
  public static final int[] styleableU0 = new int[]
      { 16842804, 2130903087, 2130903088, 2130903089, 2130903090, 2130903091,
          2130903260, 2130903263, 2130903324, 2130903388, 2130903521 };
  /**
   * At 121 entries, indices 0 to 120, styleableCapD0 is the only array here with more than 29
   * entries. It is therefore the only one long enough for styleIndexG0 and styleIndexH0 through
   * styleIndexR0.
   */
  public static final int[] styleableCapD0 = new int[]
      { 16842839, 16842926, 2130903040, 2130903041,
          2130903042, 2130903043, 2130903044, 2130903045, 2130903046,
          2130903047, 2130903048, 2130903049, 2130903050, 2130903051,
          2130903052, 2130903054, 2130903055, 2130903056, 2130903057,
          2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
          2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
          2130903068, 2130903069, 2130903070, 2130903073, 2130903077,
          2130903078, 2130903079, 2130903080, 2130903086, 2130903107,
          2130903121, 2130903122, 2130903123, 2130903124, 2130903125,
          2130903130, 2130903131, 2130903142, 2130903147, 2130903180,
          2130903181, 2130903182, 2130903183, 2130903184, 2130903185,
          2130903186, 2130903187, 2130903188, 2130903192, 2130903210,
          2130903219, 2130903220, 2130903221, 2130903224, 2130903226,
          2130903229, 2130903230, 2130903231, 2130903232, 2130903233,
          2130903290, 2130903304, 2130903390, 2130903391, 2130903394,
          2130903395, 2130903396, 2130903397, 2130903398, 2130903399,
          2130903400, 2130903423, 2130903424, 2130903425, 2130903431,
          2130903433, 2130903441, 2130903442, 2130903443, 2130903444,
          2130903453, 2130903454, 2130903455, 2130903456, 2130903470,
          2130903471, 2130903493, 2130903532, 2130903533, 2130903534,
          2130903535, 2130903537, 2130903538, 2130903539, 2130903540,
          2130903543, 2130903544, 2130903570, 2130903571, 2130903572,
          2130903573, 2130903580, 2130903582, 2130903583, 2130903584,
          2130903585, 2130903586, 2130903587, 2130903588, 2130903589,
          2130903590, 2130903591 };
  public static final int[] styleableS0 = new int[]
      { 2130903081 };
  /**
   * styleableCapU0 and styleableF1 both begin with 16843173.
   */
  public static final int[] styleableCapU0 = new int[]
      { 16843173, 16843551, 2130903082 };
  public static final int[] styleableV0 = new int[]
      { 16843015, 2130903132, 2130903133 };
  public static final int[] styleableZ0 = new int[]
      { 2130903322, 2130903480 };
  public static final int[] styleableA1 = new int[]
      { 16842931, 2130903327, 2130903328, 2130903329, 2130903373, 2130903382,
          2130903383 };
  public static final int[] styleableB1 = new int[]
      { 2130903084, 2130903085, 2130903097, 2130903179, 2130903227, 2130903276,
          2130903469, 2130903549 };
  public static final int[] styleableC1 = new int[]
      { 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269,
          2130903270 };
  public static final int[] styleableD1 = new int[]
      { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903262,
          2130903271, 2130903272, 2130903273, 2130903578 };
  public static final int[] styleableE1 = new int[]
      { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
          16843275, 16844048, 16844049, 16844050, 16844051 };
  public static final int[] styleableF1 = new int[]
      { 16843173, 16844052 };
  public static final int[] styleableG1 = new int[]
      { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903223,
          2130903225, 2130903409, 2130903459 };
  public static final int[] styleableQ1 = new int[]
      { 16842931, 16842996, 16842997, 16843137 };
  public static final int[] styleableT1 = new int[]
      { 16843436, 16843437 };
  public static final int[] styleableW1 = new int[]
      { 16842766, 16842960, 16843156, 16843230, 16843231,
          16843232 };
  public static final int[] styleableCapD1 = new int[]
      { 16842754, 16842766, 16842960, 16843014, 16843156,
          16843230, 16843231, 16843233, 16843234, 16843235, 16843236,
          16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903083,
          2130903197, 2130903299, 2130903300, 2130903417, 2130903458,
          2130903574 };
  public static final int[] styleableB2 = new int[]
      { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
          2130903434, 2130903484 };
  public static final int[] styleableG2 = new int[]
      { 16843126, 16843465, 2130903418 };
  public static final int[] styleableJ2 = new int[]
      { 2130903475 };
  public static final int[] styleableK2 = new int[]
      { 2130903419, 2130903422 };
  public static final int[] styleableN2 = new int[]
      { 16842970, 16843039, 16843296, 16843364, 2130903167,
          2130903193, 2130903218, 2130903278, 2130903301, 2130903325,
          2130903438, 2130903439, 2130903451, 2130903452, 2130903485,
          2130903490, 2130903581 };
  public static final int[] styleableCapF2 = new int[]
      { 16842930, 16843126, 16843131, 16843362, 2130903432 };
  public static final int[] styleableCapL2 = new int[]
      { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  /**
   * styleableCapM2's single value is also the first entry of styleableCapY and the second entry of
   * styleableCapV.
   */
  public static final int[] styleableCapM2 = new int[]
      { 16843161 };
  public static final int[] styleableCapN2 = new int[]
      { 16843044, 16843045, 16843074, 2130903461, 2130903472, 2130903491,
          2130903492, 2130903494, 2130903550, 2130903551, 2130903552,
          2130903575, 2130903576, 2130903577 };
  public static final int[] styleableCapO2 = new int[]
      { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
          16843105, 16843106, 16843107, 16843108, 16843692, 2130903263,
          2130903521 };
  /**
   * styleableC3 also has 29 entries and shares runs of values with styleableA, such as 2130903198
   * through 2130903203. The two arrays remain separate objects.
   */
  public static final int[] styleableC3 = new int[]
      { 16842927, 16843072, 2130903126, 2130903175, 2130903176, 2130903198,
          2130903199, 2130903200, 2130903201, 2130903202, 2130903203,
          2130903401, 2130903402, 2130903407, 2130903412, 2130903413,
          2130903432, 2130903486, 2130903487, 2130903488, 2130903558,
          2130903560, 2130903561, 2130903562, 2130903563, 2130903564,
          2130903565, 2130903566, 2130903567 };
  public static final int[] styleableCapF3 = new int[]
      { 16842752, 16842970, 2130903420, 2130903421, 2130903548 };
  public static final int[] styleableCapI3 = new int[]
      { 16842964, 2130903095, 2130903096 };
  public static final int[] styleableCapM3 = new int[]
      { 16842960, 16842994, 16842995 };
}
