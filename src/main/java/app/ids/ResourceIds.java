/*
 * Holds a flat table of public static final values and no methods: scalar int constants and int
 * arrays that other classes read directly through the class name. Java treats each scalar as a
 * constant variable, so code that reads one takes in its value when that code is compiled, and
 * changing a number here means rebuilding its readers too. The arrays are built once when the
 * class initializes, and every reader shares the same instances. Many names differ only in letter
 * case, such as a and A or k and K, and Java keeps these as separate fields, often of different
 * kinds.
 */
package app.ids;

/**
 * It is declared abstract but has no abstract members, so it cannot be created with new; every
 * member is static and is reached as ResourceIds.name without an instance.
 */
public abstract class ResourceIds {
	/**
	 * Nine values in ascending order: three below twenty million, then six above two billion. The
	 * same two-band shape, smaller band first, recurs in many arrays below. 2130969474 and
	 * 2130969475 also appear in v5, and 2130969093 also appears in T, Q1, U1 and others. Being
	 * final fixes only the reference, so an element written through a[i] changes the value every
	 * reader sees.
	 */
	public static final int[] a = {16842964, 16843919, 16844096, 2130969093, 2130969126, 2130969474, 2130969475, 2130969476, 2130969934};
	/**
	 * This is an int and has nothing to do with the array a. It starts a run where each single
	 * capital letter adds one: A=10, B=11, C=12 and so on up to R=27.
	 */
	public static final int A = 10;
	/**
	 * Capital letter plus 0 climbs by one from A0=11 to L0=22, then M0 is 24, so no name in this
	 * run holds 23.
	 */
	public static final int A0 = 11;
	/**
	 * Lowercase letter plus 0 runs from a0=6 up to k0=16. l0 and o0 are arrays, and after them the
	 * run restarts at p0=0 and climbs again to z0=10.
	 */
	public static final int a0 = 6;
	public static final int A1 = 37;
	/**
	 * Lowercase letter plus 1 climbs by one from a1=11 to z1=36, and the run carries on into
	 * A1=37.
	 */
	public static final int a1 = 11;
	public static final int A2 = 6;
	/**
	 * Lowercase letter plus 2 counts from a2=0, but d2 is an array, so c2=2 is followed by e2=4.
	 * Likewise m2 through s2 run 0 to 6, and u2 through z2 run 0 to 5.
	 */
	public static final int a2 = 0;
	public static final int A3 = 1;
	public static final int a3 = 2;
	public static final int A4 = 4;
	public static final int a5 = 11;
	public static final int A5 = 2;
	public static final int a6 = 8;
	public static final int A6 = 19;
	/**
	 * Lowercase letter plus 7 climbs from a7=15 to z7=40, continues as A7=41 through Z7, and then
	 * as a8=69 through f8=74. Any value inserted into this sequence shifts the meaning of every
	 * later name in it.
	 */
	public static final int a7 = 15;
	public static final int A7 = 41;
	public static final int a8 = 69;
	public static final int B = 11;
	/**
	 * Several names share the value 0, including b, m, q, b4 and C4, so a value alone cannot tell
	 * which field it came from. The single lowercase letters run b=0 through j=8, then m, n, o as
	 * 0, 1, 2, then q through z as 0 to 9.
	 */
	public static final int b = 0;
	public static final int b0 = 7;
	public static final int B0 = 12;
	public static final int b1 = 12;
	/**
	 * B1 is 39 while A1 is 37, so no name in the 1 series holds 38.
	 */
	public static final int B1 = 39;
	public static final int b2 = 1;
	public static final int B2 = 7;
	public static final int b3 = 4;
	public static final int b4 = 0;
	public static final int B3 = 2;
	public static final int B5 = 3;
	public static final int b5 = 12;
	public static final int b6 = 9;
	public static final int B6 = 20;
	public static final int b7 = 16;
	public static final int B7 = 42;
	public static final int b8 = 70;
	public static final int C = 12;
	public static final int c = 1;
	public static final int c0 = 8;
	public static final int C0 = 13;
	public static final int c1 = 13;
	public static final int C1 = 40;
	public static final int c2 = 2;
	public static final int C2 = 8;
	public static final int c3 = 7;
	public static final int C4 = 0;
	public static final int C3 = 3;
	public static final int c4 = 1;
	public static final int c5 = 13;
	public static final int C5 = 4;
	public static final int c7 = 17;
	public static final int c8 = 71;
	public static final int C6 = 21;
	public static final int C7 = 43;
	public static final int D = 13;
	public static final int d = 2;
	public static final int d0 = 9;
	public static final int D0 = 14;
	public static final int d1 = 14;
	public static final int D1 = 41;
	public static final int d5 = 14;
	public static final int d6 = 0;
	public static final int d7 = 18;
	public static final int d8 = 72;
	public static final int D2 = 9;
	public static final int D3 = 4;
	public static final int D4 = 1;
	public static final int D5 = 5;
	public static final int D6 = 22;
	public static final int D7 = 44;
	public static final int E = 14;
	public static final int e = 3;
	public static final int e0 = 10;
	public static final int E0 = 15;
	public static final int e1 = 15;
	public static final int e2 = 4;
	public static final int e3 = 1;
	public static final int e4 = 0;
	public static final int e5 = 15;
	public static final int e7 = 19;
	public static final int e8 = 73;
	public static final int E2 = 10;
	public static final int E3 = 5;
	public static final int E4 = 2;
	public static final int E5 = 6;
	public static final int E6 = 23;
	public static final int E7 = 45;
	public static final int F = 15;
	public static final int f = 4;
	public static final int f0 = 11;
	public static final int F0 = 16;
	public static final int f1 = 16;
	public static final int f2 = 5;
	public static final int f3 = 2;
	public static final int f4 = 1;
	public static final int f5 = 16;
	public static final int f7 = 20;
	public static final int f8 = 74;
	public static final int F2 = 11;
	public static final int F3 = 6;
	public static final int F4 = 3;
	public static final int F5 = 7;
	public static final int F6 = 24;
	public static final int F7 = 46;
	public static final int G = 16;
	public static final int g = 5;
	public static final int g0 = 12;
	public static final int G0 = 17;
	public static final int g1 = 17;
	public static final int g2 = 6;
	public static final int G2 = 12;
	public static final int g3 = 3;
	public static final int G3 = 7;
	public static final int G4 = 4;
	public static final int g5 = 17;
	public static final int G5 = 8;
	public static final int G6 = 25;
	public static final int g7 = 21;
	public static final int G7 = 47;
	public static final int H = 17;
	public static final int h = 6;
	public static final int h0 = 13;
	public static final int H0 = 18;
	public static final int h1 = 18;
	public static final int h3 = 4;
	public static final int h4 = 0;
	public static final int H4 = 5;
	public static final int h5 = 18;
	public static final int H5 = 9;
	public static final int h6 = 0;
	public static final int h7 = 22;
	public static final int h8 = 0;
	public static final int H1 = 0;
	public static final int H2 = 13;
	public static final int H3 = 11;
	public static final int H6 = 26;
	public static final int H7 = 48;
	public static final int I = 18;
	public static final int i = 7;
	public static final int i0 = 14;
	public static final int I0 = 19;
	public static final int i1 = 19;
	public static final int I1 = 1;
	public static final int I2 = 14;
	public static final int i3 = 5;
	public static final int i4 = 1;
	public static final int I3 = 12;
	public static final int i5 = 19;
	public static final int i6 = 1;
	public static final int i7 = 23;
	public static final int i8 = 1;
	public static final int I4 = 6;
	public static final int I7 = 49;
	public static final int J = 19;
	public static final int j = 8;
	public static final int j0 = 15;
	public static final int J0 = 20;
	public static final int j1 = 20;
	public static final int J2 = 15;
	public static final int J4 = 7;
	public static final int j3 = 7;
	public static final int J6 = 0;
	public static final int j5 = 20;
	public static final int J7 = 50;
	public static final int j6 = 2;
	public static final int j7 = 24;
	public static final int j8 = 2;
	public static final int K = 20;
	public static final int k0 = 16;
	public static final int k1 = 21;
	public static final int K0 = 21;
	public static final int K2 = 16;
	public static final int K5 = 2;
	public static final int K3 = 0;
	public static final int k3 = 8;
	public static final int K4 = 8;
	public static final int K7 = 51;
	public static final int k5 = 21;
	public static final int k6 = 3;
	public static final int k7 = 25;
	public static final int K1 = 0;
	public static final int L = 21;
	public static final int L0 = 22;
	public static final int l1 = 22;
	public static final int L1 = 1;
	public static final int L2 = 17;
	public static final int L3 = 1;
	public static final int l3 = 9;
	public static final int l4 = 0;
	public static final int L4 = 9;
	public static final int l5 = 22;
	public static final int L5 = 3;
	public static final int L6 = 0;
	public static final int l6 = 4;
	public static final int l7 = 26;
	public static final int L7 = 52;
	public static final int M = 22;
	public static final int m = 0;
	public static final int m0 = 0;
	/**
	 * M0 skips 23, which sits between L0=22 and M0=24. N0 and P0 are arrays, not ints.
	 */
	public static final int M0 = 24;
	public static final int M1 = 2;
	public static final int m1 = 23;
	public static final int m2 = 0;
	public static final int M2 = 18;
	public static final int m3 = 10;
	public static final int m4 = 1;
	public static final int n0 = 2;
	public static final int m5 = 23;
	public static final int M5 = 4;
	public static final int m6 = 5;
	public static final int M6 = 1;
	public static final int m7 = 27;
	public static final int M3 = 2;
	public static final int M4 = 10;
	public static final int N = 23;
	public static final int n = 1;
	public static final int N2 = 19;
	public static final int n1 = 24;
	public static final int n2 = 1;
	public static final int N3 = 3;
	public static final int N4 = 11;
	public static final int M7 = 53;
	public static final int n4 = 2;
	public static final int n6 = 6;
	public static final int N5 = 5;
	public static final int n7 = 28;
	public static final int N6 = 2;
	public static final int N7 = 54;
	public static final int o = 2;
	public static final int O = 24;
	public static final int O0 = 0;
	/**
	 * O2 is 21 after N2=19, so the capital-plus-2 run has no name for 20.
	 */
	public static final int O2 = 21;
	public static final int o1 = 25;
	public static final int o2 = 2;
	public static final int O3 = 4;
	public static final int O5 = 6;
	public static final int O6 = 3;
	public static final int O7 = 55;
	public static final int P3 = 6;
	public static final int P4 = 0;
	public static final int o3 = 0;
	public static final int o6 = 7;
	public static final int o7 = 29;
	public static final int o4 = 3;
	public static final int P = 25;
	public static final int P2 = 22;
	public static final int P6 = 4;
	public static final int P7 = 56;
	public static final int p0 = 0;
	public static final int p2 = 3;
	public static final int p1 = 26;
	public static final int p3 = 1;
	public static final int p4 = 4;
	public static final int p6 = 8;
	public static final int p7 = 30;
	public static final int Q = 26;
	public static final int Q0 = 0;
	public static final int Q2 = 23;
	public static final int Q3 = 7;
	public static final int Q4 = 1;
	public static final int Q6 = 5;
	public static final int Q7 = 57;
	public static final int q = 0;
	public static final int q0 = 1;
	public static final int q1 = 27;
	public static final int q2 = 4;
	public static final int q3 = 2;
	public static final int q5 = 0;
	public static final int q6 = 9;
	public static final int q7 = 31;
	public static final int R = 27;
	public static final int R0 = 1;
	public static final int R3 = 8;
	public static final int R4 = 2;
	public static final int R6 = 6;
	public static final int R7 = 58;
	public static final int r = 1;
	public static final int r0 = 2;
	public static final int r1 = 28;
	public static final int r2 = 5;
	public static final int r3 = 3;
	public static final int r4 = 0;
	public static final int r6 = 10;
	public static final int r7 = 32;
	/**
	 * S0 is 3 although R0 is 1, so no name in this run holds 2. T0 through Z0 then climb to 10.
	 */
	public static final int S0 = 3;
	public static final int S1 = 0;
	public static final int S2 = 0;
	public static final int S3 = 9;
	public static final int S4 = 3;
	public static final int S5 = 0;
	public static final int S6 = 7;
	public static final int S7 = 59;
	public static final int s = 2;
	public static final int s0 = 3;
	public static final int s1 = 29;
	public static final int s2 = 6;
	public static final int s3 = 4;
	public static final int s4 = 1;
	public static final int s6 = 11;
	public static final int s7 = 33;
	public static final int T0 = 4;
	public static final int T1 = 1;
	public static final int T2 = 1;
	public static final int T3 = 10;
	public static final int T4 = 4;
	public static final int T5 = 1;
	public static final int T6 = 8;
	public static final int T7 = 60;
	public static final int t = 3;
	public static final int t0 = 4;
	public static final int t1 = 30;
	public static final int t3 = 5;
	public static final int t4 = 2;
	public static final int t6 = 12;
	public static final int t7 = 34;
	/**
	 * U starts a second run for single capital letters, U=0 through Z=5. S and T are arrays here,
	 * not ints.
	 */
	public static final int U = 0;
	public static final int U0 = 5;
	public static final int U2 = 2;
	public static final int U4 = 5;
	public static final int U5 = 2;
	public static final int U6 = 9;
	public static final int U7 = 61;
	public static final int u = 4;
	public static final int u0 = 5;
	public static final int u1 = 31;
	public static final int u2 = 0;
	public static final int u3 = 6;
	public static final int u5 = 0;
	public static final int u6 = 13;
	public static final int u7 = 35;
	public static final int V = 1;
	public static final int V0 = 6;
	public static final int V2 = 3;
	public static final int V4 = 6;
	public static final int V5 = 3;
	public static final int V6 = 10;
	public static final int V7 = 62;
	public static final int v = 5;
	public static final int v0 = 6;
	public static final int v1 = 32;
	public static final int v2 = 1;
	public static final int v3 = 7;
	public static final int v6 = 14;
	public static final int v7 = 36;
	public static final int W = 2;
	public static final int W0 = 7;
	public static final int W1 = 0;
	public static final int W2 = 4;
	public static final int W3 = 0;
	public static final int W4 = 7;
	public static final int W5 = 4;
	public static final int W6 = 11;
	/**
	 * W7 is 65 while V7 is 62, so no name in the 7 series holds 63 or 64.
	 */
	public static final int W7 = 65;
	public static final int w = 6;
	public static final int w0 = 7;
	public static final int w1 = 33;
	public static final int w2 = 2;
	public static final int w3 = 8;
	public static final int w4 = 0;
	public static final int w6 = 15;
	public static final int w7 = 37;
	public static final int X = 3;
	public static final int X0 = 8;
	public static final int X2 = 5;
	public static final int X3 = 1;
	public static final int X4 = 8;
	public static final int X5 = 5;
	public static final int X6 = 12;
	public static final int X7 = 66;
	public static final int x2 = 3;
	public static final int x3 = 9;
	public static final int x4 = 1;
	public static final int x6 = 16;
	public static final int x = 7;
	public static final int x0 = 8;
	public static final int x1 = 34;
	public static final int x7 = 38;
	public static final int Y = 4;
	public static final int Y0 = 9;
	public static final int Y3 = 2;
	public static final int Y4 = 9;
	public static final int Y5 = 6;
	public static final int Y6 = 13;
	public static final int Y7 = 67;
	public static final int y = 8;
	public static final int y0 = 9;
	public static final int y1 = 35;
	public static final int y2 = 4;
	public static final int y4 = 2;
	public static final int y5 = 0;
	public static final int y7 = 39;
	public static final int y6 = 17;
	public static final int Z = 5;
	public static final int Z0 = 10;
	public static final int Z2 = 0;
	public static final int Z3 = 3;
	public static final int Z4 = 10;
	public static final int Z5 = 7;
	public static final int Z6 = 14;
	public static final int Z7 = 68;
	public static final int z = 9;
	public static final int z0 = 10;
	public static final int z1 = 36;
	public static final int z2 = 5;
	public static final int z3 = 0;
	public static final int z4 = 3;
	public static final int z5 = 1;
	public static final int z6 = 18;
	public static final int z7 = 40;
	/**
	 * Four ascending values, held in an array that is separate from the int K=20.
	 */
	public static final int[] k = {2130969925, 2130969926, 2130969930, 2130969931};
	/**
	 * Three consecutive values, 2130969468 to 2130969470. They sit just below the
	 * 2130969474–2130969476 run held in a, and the array is distinct from the int L=21.
	 */
	public static final int[] l = {2130969468, 2130969469, 2130969470};

	/**
	 * Twenty-eight values, all in the upper band and in ascending order. Apart from the first two
	 * entries they come in consecutive runs, 2130968673–2130968678 and 2130968680–2130968690, so
	 * 2130968679 is absent. The list ends with the pair 2130970193, 2130970194.
	 */
	public static final int[] p = {
		2130968650,
		2130968663,
		2130968673,
		2130968674,
		2130968675,
		2130968676,
		2130968677,
		2130968678,
		2130968680,
		2130968681,
		2130968682,
		2130968683,
		2130968684,
		2130968685,
		2130968686,
		2130968687,
		2130968688,
		2130968689,
		2130968690,
		2130969277,
		2130969278,
		2130969371,
		2130969589,
		2130969594,
		2130969678,
		2130969680,
		2130970193,
		2130970194
	};

	/**
	 * Sixteen ascending values, with a single lower-band value first. This array is unrelated to
	 * the ints S0 through S7.
	 */
	public static final int[] S = {16843065, 2130969259, 2130969303, 2130969306, 2130969311, 2130969605, 2130969859, 2130969861, 2130970148, 2130970151, 2130970168, 2130970209, 2130970215, 2130970217, 2130970218, 2130970219};
	/**
	 * Seventeen ascending values, all in the upper band. Its 2130968671 occurs in fifteen arrays
	 * in this class, including o0, U1, t2, v5 and k8.
	 */
	public static final int[] T = {2130968620, 2130968671, 2130969093, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969263, 2130969600, 2130969670, 2130969699, 2130969701, 2130969702, 2130969777};
	/**
	 * Five values. The last two, 2130969814 and 2130969825, form a pair that recurs at the tail
	 * end of many arrays below and alone makes up d4.
	 */
	public static final int[] l0 = {16843072, 2130968917, 2130969330, 2130969814, 2130969825};

	/**
	 * Twenty-five values, three of them in the lower band. The first five entries match the first
	 * five of J5.
	 */
	public static final int[] o0 = {
		16843039,
		16843040,
		16843840,
		2130968671,
		2130968699,
		2130968700,
		2130968701,
		2130968702,
		2130968703,
		2130968704,
		2130968706,
		2130968707,
		2130968708,
		2130968709,
		2130969236,
		2130969527,
		2130969528,
		2130969529,
		2130969699,
		2130969701,
		2130969702,
		2130969706,
		2130969814,
		2130969825,
		2130969858
	};

	/**
	 * Eleven values with no gaps, 2130968761 through 2130968771, so the entry at index i equals
	 * 2130968761 plus i.
	 */
	public static final int[] N0 = {2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771};

	/**
	 * Forty-two ascending values, seven from the lower band and thirty-five from the upper band.
	 * Its first value, 16842804, also opens v5, w5, q4, g8 and k8.
	 */
	public static final int[] P0 = {
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968782,
		2130968783,
		2130968787,
		2130968788,
		2130968791,
		2130968792,
		2130968793,
		2130968795,
		2130968796,
		2130968797,
		2130968798,
		2130968799,
		2130968800,
		2130968801,
		2130968806,
		2130968807,
		2130968808,
		2130968810,
		2130968826,
		2130968827,
		2130968828,
		2130968829,
		2130968830,
		2130968831,
		2130968832,
		2130969112,
		2130969260,
		2130969281,
		2130969288,
		2130969781,
		2130969814,
		2130969825,
		2130969867,
		2130970064,
		2130970079
	};

	/**
	 * Seven values. 2130969811 and 2130969892 both appear again in Y2.
	 */
	public static final int[] E1 = {2130968781, 2130968802, 2130968803, 2130968804, 2130969811, 2130969890, 2130969892};
	public static final int[] F1 = {2130969302, 2130969305, 2130969307, 2130969309, 2130969310};
	public static final int[] G1 = {2130968822, 2130968825};
	public static final int[] J1 = {2130968823, 2130969561, 2130969812};
	/**
	 * Thirty-three ascending values, all in the upper band. It begins with the consecutive run
	 * 2130968838–2130968843.
	 */
	public static final int[] N1 = {2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968958, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969159, 2130969229, 2130969593, 2130969790, 2130969792, 2130969935, 2130969948, 2130969950, 2130970115, 2130970117, 2130970118, 2130970125, 2130970126, 2130970129, 2130970133};
	public static final int[] O1 = {2130969383, 2130969384};
	public static final int[] P1 = {2130968671, 2130969699, 2130969706};
	public static final int[] Q1 = {2130968837, 2130969093, 2130969149, 2130969150, 2130969260, 2130969867, 2130969881};
	/**
	 * Two consecutive values. The first of them is the single entry of V1.
	 */
	public static final int[] R1 = {2130968697, 2130968698};
	public static final int[] U1 = {16842766, 2130968671, 2130968672, 2130968713, 2130969093, 2130969112, 2130969167, 2130969168, 2130969260, 2130969279, 2130969591, 2130969753, 2130969781, 2130969814, 2130969825, 2130969867, 2130970185};
	public static final int[] V1 = {2130968697};
	/**
	 * Starts with the widely shared 2130968671. Its other four entries, 2130969525 and
	 * 2130969527–2130969529, also open d2.
	 */
	public static final int[] X1 = {2130968671, 2130969525, 2130969527, 2130969528, 2130969529};
	public static final int[] Y1 = {2130969274, 2130969479};
	public static final int[] Z1 = {16843017, 16843264, 2130969232};

	/**
	 * Nine ascending values. 2130969526 is absent, so the first two entries differ by two while
	 * the next two steps are one each.
	 */
	public static final int[] d2 = {
		2130969525,
		2130969527,
		2130969528,
		2130969529,
		2130969699,
		2130969701,
		2130969702,
		2130969704,
		2130969706
	};

	public static final int[] h2 = {2130969301, 2130969308, 2130970164, 2130970166, 2130970167};
	public static final int[] i2 = {2130968925, 2130968926, 2130968941, 2130969306, 2130969310};
	/**
	 * Four consecutive values, 2130968664–2130968667, followed by 2130968671.
	 */
	public static final int[] j2 = {2130968664, 2130968665, 2130968666, 2130968667, 2130968671};
	public static final int[] k2 = {2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535};
	public static final int[] l2 = {16843296, 16843916, 2130969083, 2130969885, 2130969886, 2130969887, 2130969888};

	/**
	 * Twenty-four values, seven of them in the lower band. Its run 16843191–16843194 also opens n3
	 * right after its first value.
	 */
	public static final int[] t2 = {
		16842964,
		16843014,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968671,
		2130968672,
		2130968969,
		2130969093,
		2130969280,
		2130969282,
		2130969284,
		2130969285,
		2130969289,
		2130969290,
		2130969688,
		2130969781,
		2130969814,
		2130969825,
		2130969937,
		2130969940,
		2130970131
	};

	/**
	 * R2 and Y2 both start with 16842766 and 16843027, and both contain 2130969314 and the
	 * 2130969814/2130969825 pair.
	 */
	public static final int[] R2 = {16842766, 16843027, 2130968748, 2130969314, 2130969814, 2130969825};
	public static final int[] Y2 = {16842766, 16843027, 2130968780, 2130969314, 2130969811, 2130969814, 2130969825, 2130969892};
	public static final int[] d3 = {16843277, 2130968671, 2130969029, 2130969030, 2130969031, 2130969032, 2130969677, 2130969764, 2130970232, 2130970233, 2130970234};
	public static final int[] n3 = {16843191, 16843192, 16843193, 16843194, 2130969327, 2130969341, 2130969342, 2130969349, 2130969350, 2130969355};
	public static final int[] y3 = {16843237, 2130968756, 2130968782, 2130968784, 2130968785, 2130968786, 2130968787, 2130969781, 2130969814, 2130969825, 2130969927, 2130969937, 2130969940};
	/**
	 * Eleven values. a4's two values both come from here, and e6's single value is the last entry.
	 */
	public static final int[] J3 = {16843015, 2130968739, 2130968741, 2130968743, 2130968744, 2130968751, 2130968772, 2130968789, 2130969115, 2130969122, 2130970188};
	public static final int[] U3 = {2130969928, 2130969929};
	public static final int[] V3 = {2130969055, 2130969060, 2130969061, 2130969063, 2130969373};
	public static final int[] a4 = {2130968751, 2130970188};
	public static final int[] d4 = {2130969814, 2130969825};
	public static final int[] g4 = {2130969028, 2130969936};
	public static final int[] j4 = {2130970089, 2130970090, 2130970091, 2130970092, 2130970153, 2130970154, 2130970155};
	/**
	 * Shares 16844159 and 2130969478 with q4, though q4 also holds 16842804, which this array
	 * lacks.
	 */
	public static final int[] k4 = {16843958, 16844144, 16844159, 2130969227, 2130969478};
	public static final int[] q4 = {16842804, 16844159, 2130969478};
	public static final int[] u4 = {2130968671, 2130968824, 2130969361};
	public static final int[] v4 = {2130969498, 2130969500, 2130969670, 2130969949, 2130970116};
	public static final int[] B4 = {16843093, 16843097, 16843173, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969134, 2130969148, 2130969526, 2130969814};
	public static final int[] O4 = {2130968614, 2130968671, 2130969093, 2130969275, 2130969276, 2130969283, 2130969325, 2130969326, 2130969328, 2130969331, 2130969333, 2130969334, 2130969338, 2130969339, 2130969340, 2130969352, 2130969353, 2130969354, 2130969355, 2130969366, 2130969367, 2130969370, 2130969597, 2130969599};
	public static final int[] n5 = {2130968836, 2130968950, 2130969126, 2130969133, 2130969135, 2130969136, 2130969252, 2130969253, 2130969336, 2130969348, 2130969601, 2130969699, 2130969704, 2130969706, 2130969793, 2130969814, 2130969825, 2130969946};
	/**
	 * Thirty-eight ascending values, four in the lower band. It has long consecutive stretches
	 * such as 2130969340–2130969347.
	 */
	public static final int[] o5 = {16842931, 16842964, 16842973, 16843039, 2130968716, 2130969060, 2130969061, 2130969081, 2130969093, 2130969109, 2130969252, 2130969326, 2130969329, 2130969332, 2130969333, 2130969334, 2130969335, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969351, 2130969353, 2130969355, 2130969356, 2130969599, 2130969814, 2130969825, 2130969922, 2130969942, 2130969943, 2130969944, 2130969945, 2130970142};
	/**
	 * Its single value also appears in J1.
	 */
	public static final int[] p5 = {2130969561};
	public static final int[] r5 = {2130969606, 2130970192};
	public static final int[] s5 = {2130969319};
	public static final int[] t5 = {2130968705};

	/**
	 * Seventeen values, four in the lower band. It shares 2130969474 and 2130969475 with a.
	 */
	public static final int[] v5 = {
		16842804,
		16843039,
		16843087,
		16843088,
		2130968671,
		2130969034,
		2130969036,
		2130969093,
		2130969230,
		2130969261,
		2130969474,
		2130969475,
		2130969670,
		2130969937,
		2130969940,
		2130970061,
		2130970114
	};

	/**
	 * Twenty-nine ascending values, seven in the lower band.
	 */
	public static final int[] w5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639, 2130968653, 2130968661, 2130968671, 2130968826, 2130968916, 2130969035, 2130969237, 2130969252, 2130969261, 2130969291, 2130969374, 2130969760, 2130969761, 2130969799, 2130969800, 2130969801, 2130969947, 2130969957, 2130970187, 2130970201};
	public static final int[] x5 = {2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974};
	public static final int[] I5 = {2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969814, 2130969825, 2130969937, 2130969940};
	/**
	 * Eight values. The first five equal the first five of o0, and the last two are the shared
	 * 2130969814/2130969825 pair.
	 */
	public static final int[] J5 = {16843039, 16843040, 16843840, 2130968671, 2130968699, 2130968963, 2130969814, 2130969825};

	/**
	 * Forty-one ascending values: six from the lower band, then thirty-five from the upper band.
	 */
	public static final int[] P5 = {
		16842766,
		16842788,
		16842948,
		16843078,
		16843486,
		16843487,
		2130968773,
		2130969250,
		2130969251,
		2130969365,
		2130969368,
		2130969607,
		2130970086,
		2130970087,
		2130970088,
		2130970093,
		2130970094,
		2130970095,
		2130970099,
		2130970100,
		2130970101,
		2130970102,
		2130970103,
		2130970107,
		2130970108,
		2130970109,
		2130970110,
		2130970148,
		2130970149,
		2130970150,
		2130970152,
		2130970156,
		2130970157,
		2130970158,
		2130970159,
		2130970160,
		2130970161,
		2130970162,
		2130970163,
		2130970165,
		2130970167
	};

	public static final int[] Q5 = {2130969895, 2130969896, 2130969897};
	public static final int[] R5 = {16843039, 2130968612, 2130968641, 2130968668, 2130968671, 2130968672, 2130969093, 2130969587, 2130969814, 2130969825};
	public static final int[] c6 = {2130970221};
	public static final int[] e6 = {2130970188};
	public static final int[] f6 = {16842754, 16842994, 16843087};

	/**
	 * Twenty-seven values, consecutive from 2130969970 to 2130969991, then 2130969993, 2130969994
	 * and 2130969996–2130969998. Because 2130969992 and 2130969995 are missing, index 22 holds
	 * 2130969993 rather than start plus index, which would give 2130969992.
	 */
	public static final int[] g6 = {
		2130969970,
		2130969971,
		2130969972,
		2130969973,
		2130969974,
		2130969975,
		2130969976,
		2130969977,
		2130969978,
		2130969979,
		2130969980,
		2130969981,
		2130969982,
		2130969983,
		2130969984,
		2130969985,
		2130969986,
		2130969987,
		2130969988,
		2130969989,
		2130969990,
		2130969991,
		2130969993,
		2130969994,
		2130969996,
		2130969997,
		2130969998
	};

	public static final int[] I6 = {2130970069};

	/**
	 * Seventy-five ascending values, seven in the lower band, making it the largest array here.
	 * The upper band comes in short consecutive runs such as 2130968721–2130968731.
	 */
	public static final int[] K6 = {
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		16843095,
		16843098,
		2130968721,
		2130968722,
		2130968723,
		2130968724,
		2130968725,
		2130968726,
		2130968727,
		2130968728,
		2130968729,
		2130968730,
		2130968731,
		2130968975,
		2130968976,
		2130968977,
		2130968978,
		2130968979,
		2130968980,
		2130969015,
		2130969016,
		2130969101,
		2130969102,
		2130969103,
		2130969104,
		2130969105,
		2130969106,
		2130969107,
		2130969108,
		2130969116,
		2130969117,
		2130969118,
		2130969119,
		2130969120,
		2130969121,
		2130969123,
		2130969124,
		2130969132,
		2130969255,
		2130969256,
		2130969257,
		2130969258,
		2130969267,
		2130969268,
		2130969269,
		2130969270,
		2130969271,
		2130969710,
		2130969711,
		2130969712,
		2130969713,
		2130969714,
		2130969726,
		2130969727,
		2130969728,
		2130969749,
		2130969750,
		2130969751,
		2130969814,
		2130969825,
		2130969915,
		2130969916,
		2130969917,
		2130969918,
		2130969919,
		2130969920,
		2130969921,
		2130969954,
		2130969955,
		2130969956
	};

	/**
	 * Three values, opening with 16842804, the same value that leads P0 and k8.
	 */
	public static final int[] g8 = {16842804, 2130969110, 2130969111};
	/**
	 * Nine values, seven of them in the lower band. It ends with the shared 2130968671 and then
	 * 2130969866.
	 */
	public static final int[] k8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671, 2130969866};
}
