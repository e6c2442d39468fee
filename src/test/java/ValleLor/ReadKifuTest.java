/*
 * Checks that BlackWhite reads SGF, XML, NGF, UGF and text diagrams into the right moves, setup
 * stones, variation tree and messages, often by writing the record out again and comparing. Sgf
 * and NoAp are also used by the other test classes.
 */
package ValleLor;

import static org.junit.Assert.*;
import org.junit.Test;

// 棋譜を開く (jobs 1 to 6)
public class ReadKifuTest {
	/**
	 * Names, ranks, date, komi, result and a root comment, three main moves, then two branches
	 * after move 3.
	 */
	static final String GAME = "(;GM[1]SZ[9]PB[Kuro]BR[3d]PW[Shiro]WR[2d]DT[2024-01-02]KM[6.5]RE[B+R]C[root comment]"
		+ ";B[cc]C[first move]BL[300];W[gc]TR[cc];B[cg]LB[ee:A][ff:B](;W[gg]C[main line];B[ee])(;W[ee]C[variation];B[gg]))";
	static final String INFO = "● Kuro 3d  |  ○ Shiro 2d  |  2024-01-02  |  黒中押勝  |  コミ : 6.5";

	static BlackWhite Sgf(String s, boolean mainOnly) {
		BlackWhite b = new BlackWhite();
		b.SgfReadKifu(s, mainOnly);
		return b;
	}

	// 書いた棋譜のAP[]を空にして比べる
	static String NoAp(String s) {
		// Only the first AP is blanked; the character class stops at the first closing bracket.
		return s.replaceFirst("AP\\[[^\\]]*\\]", "AP[]");
	}

	@Test
	public void sgfReadsInfoMovesVariationsAndMarks() {
		BlackWhite b = Sgf(GAME, false);
		assertEquals(INFO, b.KifuInfoStr);
		assertEquals(INFO + "\n\nroot comment", b.MoveMese);
		assertEquals(5, b.AllMoves);
		assertEquals(1, b.NodeCount);
		// Tree lines give column then row from 1, so cc is 03-03 and gc 07-03; the branch keeps
		// IDs 6 and 7 after the main line's 1 to 5.
		assertEquals("@Root\n● (1) 03-03 @1\n○ (2) 07-03 @2\n● (3) 03-07 @3\n"
			+ "       ※-------※ { 1 }\n       ○ (1) 05-05 @6\n       ● (2) 07-07 @7\n"
			+ "○ (4) 07-07 @4\n● (5) 05-05 @5\n", b.GetTreeStr());
		b.MoveAhead(2);
		// TR[cc] on move 2 shows as △cc; the LB labels on move 3 as Aee,Bff.
		assertEquals("△cc", b.GetMarkStr());
		b.MoveAhead(1);
		assertEquals("Aee,Bff", b.GetMarkStr());
		assertEquals(1, b.ChildPos[0]);
	}

	@Test
	public void sgfPlacedStonesAndWhiteToMove() {
		BlackWhite b = Sgf("(;SZ[9]AB[cc][gg]AW[cg];W[ee];B[dd])", false);
		// Setup stones count in RootHaiti; White's first move makes KuroSaki false and the turn 5.
		assertEquals(3, b.RootHaiti);
		assertFalse(b.KuroSaki);
		assertEquals(1, b.CD[b.CcTable("cc")]);
		assertEquals(1, b.CD[b.CcTable("gg")]);
		assertEquals(5, b.CD[b.CcTable("cg")]);
		assertEquals(5, b.GetTurn());
		// 二つのAB[]と、最初の白の前の黒の手は一つの配置になる
		b = Sgf("(;SZ[9]AB[aa]AB[cc];B[dd];B[ee];W[ff];B[gg])", false);
		// aa, cc and Black's dd and ee before White's first move all become root setup, so
		// RootHaiti is 4.
		assertEquals(4, b.RootHaiti);
		assertEquals("(;GM[1]FF[1]SZ[9]NE[W]SS[@@]AP[]\nAB[ee][dd][aa][cc]\n;W[ff]ID[1]\n;B[gg]ID[2]\n)", NoAp(b.SgfLeafStr(true)));
		assertEquals(1, Sgf("(;SZ[9]AB[aa];B[cc];W[dd]AB[ee];B[ff])", false).RootHaiti);	// 着手のAB[]は根に入らない
		// AE[]だけの節は石を消すパス
		b = Sgf("(;SZ[9];B[cc];W[dd];AE[cc];W[ee])", false);
		b.MoveAhead(3);
		assertEquals(0, b.CD[b.CcTable("cc")]);
		// The AE-only node is move 3, a pass that clears cc, so MovePos[3] is 0.
		assertEquals(0, b.MovePos[3]);
	}

	@Test
	public void sgfMainLineOnlySplitsAtTheFirstVariation() {
		BlackWhite b = Sgf("(;SZ[9];B[cc];W[gc];B[cg](;W[gg];B[ee])(;W[ee];B[gg]))", true);
		// With mainOnly true the main line stops at move 3 and both continuations become branches
		// {1} and {2}.
		assertEquals(3, b.AllMoves);
		assertEquals("@Root\n● (1) 03-03 @1\n○ (2) 07-03 @2\n● (3) 03-07 @3\n"
			+ "       ※-------※ { 1 }\n       ○ (1) 07-07 @4\n       ● (2) 05-05 @5\n"
			+ "       ※-------※ { 2 }\n       ○ (1) 05-05 @6\n       ● (2) 07-07 @7\n", b.GetTreeStr());
	}

	@Test
	public void sgfAsFoldsTheFirstMovesByTheirColour() {
		BlackWhite b = Sgf("(;SZ[9]AS[2,3];B[cc];W[gg];B[cg];W[gc])", false);
		assertEquals("(;GM[1]FF[1]SZ[9]NE[B]SS[@@]AP[]\nAB[cc]\nAW[gg]\n;B[cg]ID[1]\n;W[gc]ID[2]\n)",
			NoAp(b.SgfLeafStr(true)));
		// cc and gg leave the move list as AB and AW, counted as init = 2, and cg, numbered 3, is
		// Black's, so KuroSaki is true.
		assertTrue(b.KuroSaki);
		assertEquals("@Root   ●○{ init = 2 } \n● (3) 03-07 @1\n○ (4) 07-03 @2\n", b.GetTreeStr());
	}

	@Test
	public void aReusedBoardForgetsTheNzRuleAndByoYomi() {
		BlackWhite b = Sgf("(;SZ[9]RU[NZ]AB[cc];B[cd])", false);
		b.SgfReadKifu("(;SZ[9];B[cc];W[gg])", false);
		b.MoveAhead(2);
		// The first record's NZ rule is gone: ee, away from any black stone, is accepted.
		assertTrue(b.AddMove(b.CcTable("ee")));
		String B = "(;SZ[9]TM[600]OP[30]OM[5];B[cc]BL[300];W[gg]WL[200];B[dd]BL[250];W[ee]WL[150];B[ff]BL[200])";
		b = Sgf(B, false);
		b.MoveAhead(5);
		String Mese = b.MoveMese;
		// BL[200] on the fifth move is 200 s, shown as 3 min 20 s.
		assertTrue(Mese.endsWith("残り時間 ： 3 分 20 秒 ( 秒読み前 )"));
		b = Sgf("(;SZ[9]TM[600]OP[30]OM[5];B[cc]BL[10];W[gg]WL[20];B[dd]BL[30];W[ee]WL[30];B[ff]BL[20])", false);
		b.SgfReadKifu(B, false);
		b.MoveAhead(5);
		// Reading B over other times gives the same message as a fresh read.
		assertEquals(Mese, b.MoveMese);
	}

	@Test
	public void xmlReadsBackWhatItWrites() {
		String xml = Sgf(GAME, false).XmlKifuAll("game", "kifu.xsl");
		BlackWhite b = new BlackWhite();
		// XmlReadKifu returns 9 for this 9x9 record, and writing again reproduces the XML exactly.
		assertEquals(9, b.XmlReadKifu(xml, false));
		assertEquals(xml, b.XmlKifuAll("game", "kifu.xsl"));
		assertEquals(INFO + "\n\nroot comment", b.MoveMese);
	}

	@Test
	public void xmlTreeLeafsWithAttributes() {
		BlackWhite b = new BlackWhite();
		b.XmlReadKifu("<kifu size=\"9\" next=\"black\">\n<main>\n<move pos=\"cc\" id=\"1\" />\n<move pos=\"gc\" id=\"2\" />\n</main>\n"
			+ "<setting show_id=\"3\" />\n<tree>\n<node>\n<leaf />\n   <node>\n   <leaf pos=\"ee\" id=\"3\" text=\"var\" />\n"
			+ "   <leaf pos=\"ff\" id=\"4\" />\n   </node>\n<leaf />\n</node>\n</tree>\n</kifu>", false);
		assertEquals("@Root\n● (1) 03-03 @1\n       ※-------※ { 1 }\n       ○ (1) 05-05 @3\n       ● (2) 06-06 @4\n"
			+ "○ (2) 07-03 @2\n", b.GetTreeStr());
		b.SetStartShow();
		// show_id 3 makes SetStartShow enter node 1 at the leaf with id 3 and show its text.
		assertEquals(1, b.CurrentNode);
		assertEquals("var", b.MoveMese);
	}

	@Test
	public void xmlSetUpSplitsTheMainLineWithItsTimes() {
		BlackWhite b = new BlackWhite();
		b.XmlReadKifu("<kifu size=\"9\" next=\"black\">\n<main>\n<move pos=\"cc\" id=\"1\" time=\"5\" />\n<move pos=\"gc\" id=\"2\" time=\"6\" />\n"
			+ "<move pos=\"cg\" id=\"3\" time=\"7\" />\n</main>\n<tree>\n<node>\n<leaf />\n   <node>\n   <leaf data=\"[ee]ID[4]\" />\n"
			+ "   <leaf data=\"W[]\" />\n   </node>\n<leaf />\n<leaf />\n</node>\n</tree>\n</kifu>", true);
		// gc and cg move into a branch after cc with their times as TL, the empty leaf gives an
		// empty branch, the colourless leaf is written as White's ee, and W[] becomes Black's pass
		// tt with ID 5.
		assertEquals("(;GM[1]FF[1]SZ[9]NE[B]SS[@@]AP[]\n;B[cc]ID[1]TL[5]\n   (\n   )\n   (\n   ;W[ee]ID[4]\n   ;B[tt]ID[5]\n   )\n"
			+ "   (\n   ;W[gc]ID[2]TL[6]\n   ;B[cg]ID[3]TL[7]\n   )\n)", NoAp(b.SgfLeafStr(true)));
	}

	/**
	 * NGF header lines that the tests below extend.
	 */
	static final String NGF_HEAD = "G\n19\nShiro  2d\nKuro  1d\nP\n";

	@Test
	public void ngfHandicapStones() {
		BlackWhite b = new BlackWhite();
		b.NgfReadKifu(NGF_HEAD + "4\n0\n0\n202024/01/02\n5\nW+R\n1\nPMABWQCCQ");
		b.MoveAhead(1);
		// Four handicap stones become AB on 19x19 and White moves first.
		assertEquals("(;GM[1]FF[1]SZ[19]\nAB[dd][pp][pd][dp];W[pb]\n)", b.SgfStr(true));
		assertFalse(b.KuroSaki);
		b.MoveBack(1);
		assertEquals("● Kuro 1d  |  ○ Shiro 2d  |  4子局  |  コミ : 0.5  |  2024/01/02  |  P  |  G  |  W+R", b.MoveMese);
		b.NgfReadKifu("G\n19\n");	// 12行に満たなければ読まない
		assertEquals(4, b.RootHaiti);
	}

	@Test
	public void ugfPlacedStonesThenMoves() {
		BlackWhite b = new BlackWhite();
		b.UgfReadKifu("[Header]\nSize=9\nBMemb1=AA,,,\nWMemb1=BB,,,\nHdcp=2,0\n[Data]\nCC,B1,0,0\nGG,B1,0,0\nEE,W1,1,0\nDD,B1,2,0\n");
		// Hdcp 2 makes the first two B1 lines setup stones; EE and DD are the moves.
		assertEquals("● AA  |  ○ BB  |  2子局  |  コミ : 0", b.MoveMese);
		b.MoveAhead(2);
		assertEquals("(;GM[1]FF[1]SZ[9]\nAB[gg][cc];W[ee];B[dd]\n)", b.SgfStr(true));
	}

	@Test
	public void textDiagramReadsBackWhatItWrites() {
		BlackWhite b = Sgf("(;SZ[9];B[cc];W[gc];B[cg];W[gg];B[ee];W[ec])", false);
		b.MoveAhead(6);
		BlackWhite c = new BlackWhite();
		// The text board written from b is read into c, giving the same size and moves.
		c.ReadTextGoban(b.TextGobanStr(100, false, false, false));
		assertEquals(9, c.BanSize);
		c.MoveAhead(6);
		assertEquals(b.SgfStr(true), c.SgfStr(true));
	}

	@Test
	public void textDiagramPartAtTheLowerRight() {
		BlackWhite b = new BlackWhite();
		// The right edge ┤ and bottom ┘ place seven columns and four rows at the lower right of
		// size 19, columns m to s and rows p to s, so ● is oq, ○ pr and the move １ rr.
		b.ReadTextGoban("┼┼┼┼┼┼┤ size=\"19\"\n┼┼●┼┼┼┤\n┼┼┼○┼１┤\n┴┴┴┴┴┴┘");
		b.MoveAhead(1);
		assertEquals("(;GM[1]FF[1]SZ[19]\nAB[oq]\nAW[pr];B[rr]\n)", b.SgfStr(true));
	}

	@Test
	public void textDiagramRangeAndMoveList() {
		BlackWhite b = new BlackWhite();
		// (99-2): 99と100の後に1,2。"[n==C3]"は石の上に打った手
		b.ReadTextGoban("Board <1> (99-2)\n┌┬┬┬┐\n├99┼１┤\n├┼百┼┤\n├┼┼┼┤\n└┴┴┴┘\n [2==B4]");
		assertEquals(99, b.StartNum);
		b.MoveAhead(4);
		// 99 at bb, 100 at cc, 1 at db, then [2==B4]: column b, fourth row from the bottom of 5,
		// is bb.
		assertEquals("(;GM[1]FF[1]SZ[5];B[bb];W[cc];B[db];W[bb]\n)", b.SgfStr(true));
	}

	@Test
	public void newEmptyBoard() {
		BlackWhite b = new BlackWhite();
		b.SetBanSize(9);
		assertEquals(0, b.AllMoves);
		assertEquals(1, b.GetTurn());
		// BanLast for size 9 is 9*21+9 = 198; the cell just past ii holds a negative value, unlike
		// the empty 0 at ii.
		assertEquals(9 * 21 + 9, b.BanLast);
		assertEquals(0, b.CD[b.CcTable("ii")]);
		assertTrue(b.CD[b.CcTable("ii") + 1] < 0);
		assertEquals("(;GM[1]FF[1]SZ[9]\n)", b.SgfStr(true));
	}
}
