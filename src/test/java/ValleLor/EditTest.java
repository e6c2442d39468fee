/*
 * Exercises BlackWhite's editing: moves and passes, problem answer clicks, setup stones, deletion,
 * reordering and splitting variations, rolling and recolouring the record, and comments and game
 * info. Most tests start from R(), change it, and compare the written SGF after NoAp blanks AP;
 * HEAD and VARS are the unchanged parts those expected strings are built from.
 */
package ValleLor;

import static org.junit.Assert.*;
import java.util.Vector;
import org.junit.Test;
import static ValleLor.ReadKifuTest.NoAp;

// 記録と編集 (jobs 11 to 17)
public class EditTest {
	/**
	 * Three setup stones, White's ee and Black's dd, then two branches, ff fe ef and de ed, which
	 * the writer numbers ID 3 to 5 and 6 to 7.
	 */
	static final String R = "(;SZ[9]AB[cc][gg]AW[cg];W[ee];B[dd](;W[ff];B[fe];W[ef])(;W[de];B[ed]))";
	static final String HEAD = "(;GM[1]FF[1]SZ[9]NE[W]SS[@@]AP[]\n";
	static final String VARS = "   (\n   ;W[ff]ID[3]\n   ;B[fe]ID[4]\n   ;W[ef]ID[5]\n   )\n   (\n   ;W[de]ID[6]\n   ;B[ed]ID[7]\n   )\n)";

	/**
	 * A new object per call keeps one test's edits out of another.
	 */
	static BlackWhite R() {
		BlackWhite b = new BlackWhite();
		b.SgfReadKifu(R, false);
		return b;
	}

	@Test
	public void playingRecordsMovesAndVariations() {
		BlackWhite b = new BlackWhite();
		b.SetBanSize(9);
		assertTrue(b.AddMove(b.CcTable("cc")));
		// An occupied point and point 0 are refused; 0 is what a pass leaves in MovePos.
		assertFalse(b.AddMove(b.CcTable("cc")));
		assertFalse(b.AddMove(0));
		assertTrue(b.ClickAki(b.CcTable("dd"), ""));
		assertTrue(b.AddPassMove());
		assertEquals(3, b.AllMoves);
		b.MoveBack(2);
		// Playing ee at move 1, where dd already follows, opens a variation instead of
		// overwriting: CurrentNode 1, Haiti 1, and dd with the pass, written tt, stay in the first
		// branch.
		assertTrue(b.ClickAki(b.CcTable("ee"), ""));
		assertEquals(1, b.CurrentNode);
		assertEquals(1, b.Haiti);
		assertEquals("(;GM[1]FF[1]SZ[9]NE[B]SS[@@]AP[]\n;B[cc]ID[1]\n   (\n   ;W[dd]ID[2]\n   ;B[tt]ID[3]\n   )\n"
			+ "   (\n   ;W[ee]ID[4]\n   )\n)", NoAp(b.SgfLeafStr(true)));
		b.SetSearch("0,1");
		// From the main node at move 1, ee matches the branch's first move, so NodeCount stays 1
		// and the cursor enters that branch.
		assertTrue(b.AddMove(b.CcTable("ee")));
		assertEquals(1, b.NodeCount);
		assertEquals(1, b.CurrentNode);
		assertEquals(23, b.GetBanIndex(25, 45, 20, 20, 20));
		// A point outside the board gives 0.
		assertEquals(0, b.GetBanIndex(500, 45, 20, 20, 20));
	}

	@Test
	public void passInTheMiddleStartsAVariation() {
		BlackWhite b = R();
		b.MoveAhead(1);
		assertTrue(b.AddPassMove());
		// A pass after ee, with dd behind it, opens a second branch; Haiti 4 is the 3 setup stones
		// plus ee, and turn 5 is White, the code white stones hold in CD.
		assertEquals(2, b.NodeCount);
		assertEquals(4, b.Haiti);
		assertEquals(0, b.MovePos[b.Tekazu]);
		assertEquals(5, b.GetTurn());
	}

	@Test
	public void noMoveAwayFromOwnStonesUnderNz() {
		BlackWhite b = new BlackWhite();
		b.SgfReadKifu("(;SZ[9]RU[NZ]AB[cc]AW[gg])", false);
		assertFalse(b.AddMove(b.CcTable("ee")));
		assertTrue(b.AddMove(b.CcTable("cd")));
	}

	@Test
	public void answeringAProblem() {
		BlackWhite b = R();
		b.MoveAhead(2);
		assertFalse(b.AnswerClick1(b.CcTable("aa")));
		// A wrong click keeps Tekazu 5, the 3 setup stones plus 2 moves; de, the second branch's
		// first move, enters it, AnswerClick2 plays the reply ed and fails once nothing follows.
		assertEquals(5, b.Tekazu);
		assertTrue(b.AnswerClick1(b.CcTable("de")));
		assertEquals(1, b.CurrentNode);
		assertTrue(b.AnswerClick2());
		assertEquals(b.CcTable("ed"), b.MovePos[b.Tekazu]);
		assertFalse(b.AnswerClick2());
		b.SetBackLink("q1,,q2,q3");
		assertEquals("q2", b.GetQuizLink(1));
		assertEquals("q1", b.GetQuizLink(5));
	}

	@Test
	public void setupStonesAtTheRoot() {
		BlackWhite b = R();
		assertTrue(b.InitInput(b.CcTable("aa"), true, ""));
		assertTrue(b.InitInput(b.CcTable("cc"), true, ""));
		assertTrue(b.InitInput(b.CcTable("gg"), false, "△"));
		// aa joins AB, a black click on black cc removes it, and a white click on black gg turns
		// it white with the △ mark written as MK and TR.
		assertEquals(HEAD + "MK[△gg]\nTR[gg]\nAB[aa]\nAW[cg][gg]\n;W[ee]ID[1]\n;B[dd]ID[2]\n" + VARS, NoAp(b.SgfLeafStr(true)));
	}

	@Test
	public void setupStonesOnAMove() {
		BlackWhite b = R();
		int aa = b.CcTable("aa");
		b.MoveAhead(1);
		assertTrue(b.InitInput(aa, true, "□"));
		assertTrue(b.HasCurMark(aa));
		b.MoveBack(1);
		// The setup stone belongs to move 1's node: stepping back clears it, stepping forward
		// restores it.
		assertEquals(0, b.CD[aa]);
		b.MoveAhead(1);
		assertEquals(1, b.CD[aa]);
		assertEquals(HEAD.replace("@@", "@1") + "AB[cc][gg]\nAW[cg]\n;W[ee]ID[1]MK[□aa]SQ[aa]AB[aa]\n)", NoAp(b.SgfStr(false, false)));
		// A second black click at aa takes it out of the node again.
		assertTrue(b.InitInput(aa, true, ""));
		b.MoveBack(1);
		b.MoveAhead(1);
		assertEquals(0, b.CD[aa]);
	}

	@Test
	public void deleting() {
		BlackWhite b = R();
		b.MoveAhead(3);
		b.DelPreCheck();
		assertEquals(0, b.YonCount);
		// Deletion covers the current move and everything after: at ff, YonCount2 3 matches ff, fe
		// and ef, Tekazu returns to 5 and the first branch is left empty.
		assertEquals(3, b.YonCount2);
		assertFalse(b.DelMoves(false));
		assertTrue(b.DelMoves(true));
		assertEquals(5, b.Tekazu);
		assertEquals(HEAD + "AB[gg][cc]\nAW[cg]\n;W[ee]ID[1]\n;B[dd]ID[2]\n   (\n   )\n   (\n   ;W[de]ID[6]\n   ;B[ed]ID[7]\n   )\n)",
			NoAp(b.SgfLeafStr(true)));
		b = R();
		b.MoveAhead(5);
		// DelLastMove works only on the last move: AllMoves drops from 8 to 7, and one step back
		// it refuses.
		assertTrue(b.DelLastMove());
		assertEquals(7, b.AllMoves);
		b.MoveBack(1);
		assertFalse(b.DelLastMove());
		b.MoveBack(1);
		b.DelPreCheck();
		assertEquals(1, b.YonCount);
		// From dd, YonCount2 5 matches dd, ff, fe, de and ed; removing them leaves no variation
		// nodes and 4 moves, the setup stones plus ee.
		assertEquals(5, b.YonCount2);
		b.DelMoves(true);
		assertEquals(0, b.NodeCount);
		assertEquals(4, b.AllMoves);
	}

	@Test
	public void restructuring() {
		BlackWhite b = R();
		b.MoveAhead(2);
		b.ClickLeaf(b.CcTable("de"), false, false);
		// After entering the de branch, SwapLeaf puts it first and returns to node 0; a second
		// swap is refused.
		assertTrue(b.SwapLeaf());
		assertEquals(0, b.CurrentNode);
		assertEquals(HEAD + "AB[gg][cc]\nAW[cg]\n;W[ee]ID[1]\n;B[dd]ID[2]\n   (\n   ;W[de]ID[6]\n   ;B[ed]ID[7]\n   )\n"
			+ "   (\n   ;W[ff]ID[3]\n   ;B[fe]ID[4]\n   ;W[ef]ID[5]\n   )\n)", NoAp(b.SgfLeafStr(true)));
		assertFalse(b.SwapLeaf());
		b = R();
		b.MoveAhead(5);
		assertFalse(b.MakeLeaf(b.CcTable("aa")));
		// aa is not on the line, fe is; the line is cut after ff, so fe and ef become branch {2}
		// and the cursor stays on ff at Tekazu 6.
		assertTrue(b.MakeLeaf(b.CcTable("fe")));
		assertEquals(6, b.Tekazu);
		assertEquals("@Root   ●○{ init = 3 } \n○ (1) 05-05 @1\n● (2) 04-04 @2\n       ※-------※ { 1 }\n       ○ (1) 04-05 @6\n"
			+ "       ● (2) 05-04 @7\n○ (3) 06-06 @3\n       ※-------※ { 2 }\n       ● (1) 06-05 @4\n       ○ (2) 05-06 @5\n",
			b.GetTreeStr());
		b = R();
		b.MoveAhead(1);
		Vector Points = new Vector();
		Points.addElement(Integer.valueOf(b.CcTable("aa")));
		Points.addElement(Integer.valueOf(b.CcTable("ab")));
		// aa and ab go between ee and dd with the next free IDs 8 and 9, colours following on from
		// ee.
		assertTrue(b.InsMoves(Points));
		assertEquals(HEAD + "AB[gg][cc]\nAW[cg]\n;W[ee]ID[1]\n;B[aa]ID[8]\n;W[ab]ID[9]\n;B[dd]ID[2]\n" + VARS, NoAp(b.SgfLeafStr(true)));
		assertFalse(b.InsMoves(new Vector()));
		b = R();
		b.MoveAhead(2);
		Points.setElementAt(Integer.valueOf(b.CcTable("de")), 0);
		assertFalse(b.InsMoves(Points));	// 同じ手で始まる変化がある
	}

	@Test
	public void transforming() {
		BlackWhite b = R();
		b.MoveAhead(2);
		assertTrue(b.ChangePos(b.CcTable("hh")));
		// ChangePos moves the current stone dd to hh.
		assertEquals(1, b.CD[b.CcTable("hh")]);
		assertEquals(0, b.CD[b.CcTable("dd")]);
		b = R();
		b.MoveAhead(2);
		assertTrue(b.SetInit(b.CcTable("ee")));
		// ee becomes an AW setup stone while dd stays a move, so Black now moves first and
		// RootHaiti is 4.
		assertTrue(b.KuroSaki);
		assertEquals(4, b.RootHaiti);
		assertEquals(HEAD.replace("NE[W]", "NE[B]") + "AB[gg][cc]\nAW[ee][cg]\n;B[dd]ID[2]\n" + VARS, NoAp(b.SgfLeafStr(true)));
		b = R();
		b.MoveAhead(2);
		b.ChangeTurn();
		// ChangeTurn swaps the colours of the moves: ee becomes black, dd white.
		assertEquals(1, b.CD[b.CcTable("ee")]);
		assertEquals(5, b.CD[b.CcTable("dd")]);
		assertTrue(b.KuroSaki);
		b.SgfReadKifu("(;SZ[9]AB[cc][gg]AW[cg]MK[□cg];W[ee]TR[cg];B[dd])", false);
		b.MoveAhead(1);
		assertTrue(b.KifuRoll(1));
		// KifuRoll(1) carries the △ mark with the stone from cg to gc; KifuRoll(4) then restores
		// the original text.
		assertEquals(5, b.CD[b.CcTable("gc")]);
		assertEquals("△gc", b.GetMarkStr());
		assertTrue(b.KifuRoll(4));
		assertEquals("(;GM[1]FF[1]SZ[9]\nAB[cc][gg]\nAW[cg];W[ee]\n)", b.SgfStr(true));
		// パスはパスのまま、着手の配置も回る
		BlackWhite c = ReadKifuTest.Sgf("(;SZ[9];B[cc];W[tt]AB[ab];B[gg])", false);
		c.MoveAhead(3);
		assertTrue(c.KifuRoll(2));
		assertEquals("(;GM[1]FF[1]SZ[9];B[cg];W[tt];B[gc]\n)", c.SgfStr(true));
		// Roll 2 moves cc to cg, gg to gc and the setup stone ab to ah, and keeps the pass as tt.
		assertEquals(1, c.CD[c.CcTable("ah")]);
		assertEquals(0, c.CD[c.CcTable("ab")]);
		assertTrue(b.KifuRoll(8));
		// KifuRoll(8) keeps cc, gg, cg and ee in place, moves dd to ff and swaps the colours of
		// stones and moves.
		assertEquals("(;GM[1]FF[1]SZ[9]NE[B]SS[@@]AP[]\nMK[□cg]\nSQ[cg]\nAB[cg]\nAW[cc][gg]\n;B[ee]ID[1]MK[△cg]TR[cg]\n;W[ff]ID[2]\n)",
			NoAp(b.SgfLeafStr(true)));
	}

	@Test
	public void commentsAndGameInfo() {
		BlackWhite b = R();
		b.MoveAhead(1);
		assertTrue(b.EditMoveProp("hello <x>", "http://x", ",□cc,"));
		// Angle brackets come back as full-width brackets, and ",□cc," adds MK and SQ at cc.
		assertEquals("hello ＜x＞", b.MoveMese);
		assertEquals(HEAD.replace("@@", "@1") + "AB[cc][gg]\nAW[cg]\n;W[ee]ID[1]HL[http://x]MK[□cc]SQ[cc]C[hello ＜x＞]\n)", NoAp(b.SgfStr(true, false)));
		b.ClearAllComment();
		assertEquals("", b.MoveMese);
		assertEquals("", b.GetComment());
		b.SetKifuProp("PB[", "Kuro");
		// SetKifuProp takes the name with its opening bracket, GetKifuProp the bare name.
		assertEquals("Kuro", b.GetKifuProp("PB"));
		b.changeHama(true, 3);
		assertEquals("\n\n<info \nBH=\"3\"\nPB=\"Kuro\"\n />", b.XmlInfoStr(true));
		b.SgfReadKifu("(;SZ[9]PB[A]PW[B]KM[6.5];B[cc])", false);
		b.ResetKifuInfo();
		// ResetKifuInfo rebuilds KifuInfoStr from the newly read PB, PW and KM.
		assertEquals("● A   |  ○ B   |  コミ : 6.5", b.KifuInfoStr);
	}
}
