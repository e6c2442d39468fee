/*
 * Checks stepping through a BlackWhite record: captures and their undo, prisoner counts, ko flags,
 * the per-move message, jumps by path, ID and tree index, and variation letters on the text board.
 */
package ValleLor;

import static org.junit.Assert.*;
import org.junit.Test;

// 棋譜を見る (jobs 7 to 10)
public class ViewTest {
	static final String TREE = "(;GM[1]SZ[9]SS[@6];B[cc];W[gc];B[cg](;W[gg];B[ee])(;W[ee];B[gg]))";

	static BlackWhite Sgf(String s) {
		return ReadKifuTest.Sgf(s, false);
	}

	@Test
	public void steppingTakesAndGivesBackCaptures() {
		BlackWhite b = Sgf("(;SZ[9];B[ab];W[bb];B[ba];W[ee];B[cb];W[ff];B[bc];W[gg])");
		int bb = b.CcTable("bb");
		b.MoveAhead(7);
		// After seven moves the white stone at bb is taken and counted by GetHamaCnt(false);
		// stepping back restores it as 5.
		assertEquals(0, b.CD[bb]);
		assertEquals(1, b.GetHamaCnt(false));
		assertEquals(0, b.GetHamaCnt(true));
		assertTrue(b.PassHama(2));
		assertFalse(b.PassHama(3));
		b.MoveBack(1);
		assertEquals(5, b.CD[bb]);
		assertEquals(0, b.GetHamaCnt(false));
		// MoveAhead stops at the last move, Tekazu 8.
		b.MoveAhead(20);
		assertEquals(8, b.Tekazu);
		assertTrue(b.IsFinal());
		assertEquals(0, b.GetNextPos());
		assertEquals(8, b.GetMoveNumber(b.Tekazu));
		// JumpBack(ee) returns to White's ee at move 4 with cb next; gg, played later, is refused.
		assertTrue(b.JumpBack(b.CcTable("ee")));
		assertEquals(4, b.Tekazu);
		assertEquals(b.CcTable("cb"), b.GetNextPos());
		assertFalse(b.JumpBack(b.CcTable("gg")));
	}

	@Test
	public void captureOfAGroupAtTheEdge() {
		// 白二子 aa ab を取る。二子なのでコウではない
		BlackWhite b = Sgf("(;SZ[9]AW[aa][ab]AB[ba];B[bb];W[ee];B[ac])");
		b.MoveAhead(3);
		assertEquals(0, b.CD[b.CcTable("aa")]);
		assertEquals(0, b.CD[b.CcTable("ab")]);
		assertEquals(2, b.GetHamaCnt(false));
		// Two stones taken at once are recorded without haskou.
		assertFalse(((BlackWhite.MoveHama) b.VecHama.elementAt(0)).haskou);
		b.MoveBack(3);
		assertEquals(5, b.CD[b.CcTable("aa")]);
		assertEquals(0, b.VecHama.size());
	}

	@Test
	public void koTakesOneStoneAndPassIsCountedAsHama() {
		BlackWhite b = Sgf("(;SZ[9]AB[ba][ab][bc]AW[ca][bb][db][cc];B[tt];W[ee];B[cb])");
		b.MoveAhead(3);
		assertEquals(1, b.CD[b.CcTable("cb")]);
		assertEquals(0, b.CD[b.CcTable("bb")]);
		assertEquals(1, b.GetHamaCnt(false));
		// The single stone taken by cb is flagged haskou.
		assertTrue(((BlackWhite.MoveHama) b.VecHama.elementAt(0)).haskou);
		assertTrue(b.PassHama(8));
		assertFalse(b.PassHama(9));
	}

	@Test
	public void messageShowsCommentAndTimes() {
		BlackWhite b = Sgf("(;SZ[19]TM[3600]OP[30]OM[5];B[pd]TL[12]BL[100];W[dp]C[two])");
		// The root shows the TM, OP and OM settings; move 1 shows TL 12 s and BL[100] as 1 min 40
		// s.
		assertEquals("持ち時間 ： 60分  |  秒読み ： 30秒/5手", b.MoveMese);
		b.MoveAhead(1);
		assertEquals("\n消費時間 ： 12 秒   |   残り時間 ： 1 分 40 秒 ( 秒読み前 )", b.MoveMese);
		b.MoveAhead(1);
		assertEquals("two", b.MoveMese);
		b.MoveBack(2);
		assertEquals("持ち時間 ： 60分  |  秒読み ： 30秒/5手", b.MoveMese);
	}

	@Test
	public void jumpingLandsWhereItIsTold() {
		BlackWhite b = Sgf(TREE);
		assertEquals("@6", b.StartShow);
		b.SetStartShow();
		assertEquals(1, b.CurrentNode);
		assertEquals(6, b.GetMoveId());
		// Inside a variation a bare number is a move of that node, so "2" reaches ID 7; after
		// "0,1" the same "2" means main move 2.
		b.SetSearch("2");	// 変化の中では、その節の手
		assertEquals(1, b.CurrentNode);
		assertEquals(7, b.GetMoveId());
		b.SetSearch("0,1");
		b.SetSearch("2");
		assertEquals(0, b.CurrentNode);
		assertEquals(2, b.Tekazu);
		b.SetSearch("1,2");
		assertEquals(1, b.CurrentNode);
		assertEquals(7, b.GetMoveId());
		// "1,3" is past the branch's two moves and is refused.
		assertFalse(b.SetSearch("1,3"));
		b.SetSearch("@5");
		assertEquals(5, b.Tekazu);
		b.GetTreeStr();
		// Tree index 5 is the branch's first line in GetTreeStr's listing, ID 6.
		assertTrue(b.SetTreeIndex(5));
		assertEquals(6, b.GetMoveId());
		assertEquals(5, b.GetTreeIndex());
		b.SetBackParent();
		assertEquals(0, b.CurrentNode);
		// SetBackParent and SetBackMain both leave the branch for main move 3.
		assertEquals(3, b.Tekazu);
		b.SetSearch("1,2");
		b.SetBackMain();
		assertEquals(0, b.CurrentNode);
		assertEquals(3, b.Tekazu);
		assertEquals(3, b.GetMoveId());
		assertTrue(b.SetIdMoves(0));
		assertEquals(0, b.Tekazu);
	}

	@Test
	public void variationsAreEnteredAndLettered() {
		BlackWhite b = Sgf(TREE);
		b.MoveAhead(3);
		assertEquals(1, b.ChildPos[0]);
		assertFalse(b.ClickLeaf(b.CcTable("aa"), false, false));
		// aa starts no branch; ee enters branch 1 with Haiti 3 and Tekazu 4.
		assertTrue(b.ClickLeaf(b.CcTable("ee"), false, false));
		assertEquals(1, b.CurrentNode);
		assertEquals(3, b.Haiti);
		assertEquals(4, b.Tekazu);
		b.SetSearch("0,3");
		assertTrue(b.ClickLeaf(b.CcTable("ee"), false, true));
		assertEquals(5, b.Tekazu);
		b.SetSearch("0,2");
		b.MoveAhead(1);
		String Ban = b.TextGobanStr(100, false, false, false);
		// At move 3 the next moves are lettered: Ａ at gg on row 03, Ｂ at ee on row 05, with cg
		// shown as ３.
		assertTrue(Ban, Ban.contains("\n05├┼┼┼Ｂ┼┼┼┤05\n"));
		assertTrue(Ban, Ban.contains("\n03├┼３┼┼┼Ａ┼┤03\n"));
		b.SgfReadKifu("(;SZ[9];B[cc];W[gc];B[cg]MK[□ee](;W[gg])(;W[ee]))", false);
		b.MoveAhead(3);
		// An MK mark at ee shows in place of its letter.
		assertTrue(b.TextGobanStr(100, false, false, false).contains("\n05├┼┼┼□┼┼┼┤05\n"));
		// oyaModeでなければ、最終手の兄弟の変化にＡから
		b.oyaMode = false;
		b.MoveAhead(1);
		// At White's gg, the last move, sibling ee gets Ａ once oyaMode is off.
		assertTrue(b.TextGobanStr(100, false, false, false).contains("\n05├┼┼┼Ａ┼┼┼┤05\n"));
	}
}
