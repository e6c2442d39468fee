/*
 * Checks BlackWhite's writers: full-tree and shown-line SGF, XML of the record and of the current
 * position, NGF and UGF round trips, and numbered text diagrams. GAME carries info, times, marks,
 * labels and two branches; SIX is a six-move 19x19 record.
 */
package ValleLor;

import static org.junit.Assert.*;
import org.junit.Test;
import static ValleLor.ReadKifuTest.NoAp;

// 棋譜を書く (jobs 18 to 21)
public class WriteTest {
	static final String GAME = "(;GM[1]SZ[9]PB[Kuro]PW[Shiro]TM[600]C[root];B[cc]C[first]BL[300];W[gc]TR[cc]TL[20]WL[280]"
		+ ";B[cg]LB[ee:A](;W[gg];B[ee])(;W[ee]C[var];B[gg]))";
	static final String SIX = "(;SZ[19]PB[Kuro]BR[1d]PW[Shiro]WR[2d]DT[2024/01/02];B[pd];W[dp];B[pq];W[dd];B[qk];W[nc])";

	static BlackWhite Sgf(String s) {
		return ReadKifuTest.Sgf(s, false);
	}

	@Test
	public void sgfWritesTheWholeTreeAndTheLineShown() {
		String Leaf = Sgf(GAME).SgfLeafStr(true);
		// The root comment is written as GC, each move gets an ID, TR and LB also appear as MK
		// marks, and branches are indented inside brackets.
		assertEquals("(;GM[1]FF[1]SZ[9]NE[B]SS[@@]AP[]\nPB[Kuro]\nPW[Shiro]\nTM[600]\nGC[root]\n"
			+ ";B[cc]ID[1]BL[300]C[first]\n;W[gc]ID[2]TL[20]WL[280]MK[△cc]TR[cc]\n;B[cg]ID[3]MK[Aee]LB[ee:A]\n"
			+ "   (\n   ;W[gg]ID[4]\n   ;B[ee]ID[5]\n   )\n   (\n   ;W[ee]ID[6]C[var]\n   ;B[gg]ID[7]\n   )\n)", NoAp(Leaf));
		BlackWhite b = Sgf(Leaf);
		// Reading the written text and writing again gives identical text.
		assertEquals(Leaf, b.SgfLeafStr(true));
		b.SetSearch("1,1");
		String Root = "(;GM[1]FF[1]SZ[9]NE[B]SS[@6]AP[]\nPB[Kuro]\nPW[Shiro]\nTM[600]\nGC[root]\n";
		// SgfStr(true, false) writes only the line to the shown ID 6, with SS[@6].
		assertEquals(Root + ";B[cc]ID[1]BL[300]C[first]\n;W[gc]ID[2]TL[20]WL[280]MK[△cc]TR[cc]\n;B[cg]ID[3]MK[Aee]LB[ee:A]\n"
			+ ";W[ee]ID[6]C[var]\n)", NoAp(b.SgfStr(true, false)));
		// With false, the moves before the shown one become setup: cc and cg as AB, gc as AW,
		// White next.
		assertEquals(Root.replace("NE[B]", "NE[W]") + "AB[cc][cg]\nAW[gc]\n;W[ee]ID[6]C[var]\n)", NoAp(b.SgfStr(false, false)));
		assertEquals(4, b.Tekazu);
		assertEquals("(;GM[1]FF[1]SZ[9];B[cc];W[gc];B[cg];W[ee]\n)", b.SgfStr(true));
		// 本線が節の最後の手の後の子節で続く
		b = Sgf("(;SZ[9];B[cc];W[gc];B[cg];W[gg];B[ee])");
		b.MoveAhead(5);
		assertTrue(b.MakeLeaf(b.CcTable("gg")));
		b.SetSearch("1,2");
		// After MakeLeaf cuts at gg, the shown line still runs through gg and ee from the child
		// node.
		assertEquals("(;GM[1]FF[1]SZ[9];B[cc];W[gc];B[cg];W[gg];B[ee]\n)", b.SgfStr(true));
	}

	@Test
	public void xmlWritesTheRecordAndThePositionShown() {
		BlackWhite b = Sgf("(;SZ[9]AB[ee]C[c];B[cc];W[dc](;B[cd])(;B[dd]))");
		b.MoveAhead(3);
		String Head = "<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\n<?xml-stylesheet type=\"text/xsl\" href=\"s.xsl\" ?>\n\n"
			+ "<igo>\n\n<kifu size=\"9\" next=\"black\" name=\"g\">\n\n<info \nGC=\"c\"\n />\n\n";
		// Root setup goes to init, moves to the shown position to main, the current ID to setting,
		// and the other branch to tree.
		assertEquals(Head + "<init data=\"B[ee]\" />\n\n<main>\n<move pos=\"cc\" id=\"1\" />\n<move pos=\"dc\" id=\"2\" />\n"
			+ "<move pos=\"cd\" id=\"3\" />\n</main>\n\n<setting show_id=\"3\" />\n\n<tree>\n<node>\n<leaf />\n<leaf />\n"
			+ "   <node>\n   <leaf data=\"[dd]ID[4]\" />\n   </node>\n<leaf />\n</node>\n</tree>\n\n</kifu>\n\n</igo>",
			b.XmlKifuAll("g", "s.xsl"));
		b.SetSearch("1,1");
		String Tail = "\n\n<setting show_id=\"4\" />\n\n</kifu>\n\n</igo>";
		// With true the line runs through dd, ID 4; with false, cc and dc join ee in init.
		assertEquals(Head + "<init data=\"B[ee]\" />\n\n<main>\n<move pos=\"cc\" id=\"1\" />\n<move pos=\"dc\" id=\"2\" />\n"
			+ "<move pos=\"dd\" id=\"4\" />\n</main>" + Tail, b.XmlKifuCur(true, "g", "s.xsl"));
		assertEquals(Head + "<init data=\"B[cc]W[dc]B[ee]\" />\n\n<main>\n<move pos=\"dd\" id=\"4\" />\n</main>" + Tail,
			b.XmlKifuCur(false, "g", "s.xsl"));
		// XmlCntStr writes "!" where the others write "=".
		assertEquals("<kifu size!\"9\">\n\n<info \nGC!\"c\"\n /><init data!\"B[cc]W[dc]B[dd]B[ee]\" /></kifu>", b.XmlCntStr());
		// 本線が節の最後の手の後の子節で続く
		b = Sgf("(;SZ[9];B[cc];W[gc];B[cg];W[gg];B[ee])");
		b.MoveAhead(5);
		b.MakeLeaf(b.CcTable("gg"));
		b.SetSearch("1,2");
		assertTrue(b.XmlKifuCur(true, "g", "").contains("<move pos=\"cg\" id=\"3\" />\n<move pos=\"gg\" id=\"4\" />\n<move pos=\"ee\" id=\"5\" />\n</main>"));
	}

	@Test
	public void ngfAndUgfReadBackWhatTheyWrite() {
		BlackWhite b = Sgf(SIX);
		b.MoveAhead(6);
		BlackWhite c = new BlackWhite();
		// The NGF read back gives the same moves, names, rank and date.
		c.NgfReadKifu(b.NgfKifuStr());
		c.MoveAhead(6);
		assertEquals(b.SgfStr(true), c.SgfStr(true));
		assertEquals("Kuro", c.GetKifuProp("PB"));
		assertEquals("Shiro", c.GetKifuProp("PW"));
		assertEquals("2d", c.GetKifuProp("WR"));
		assertEquals("2024/01/02", c.GetKifuProp("DT"));
		b = Sgf("(;SZ[9]AB[cc][gg]PB[AA]PW[BB];W[ee];B[dd])");
		// Moves=2 counts the two moves, not the setup stones.
		assertTrue(b.UgfKifuStr().contains("\nMoves=2\n"));
		c = new BlackWhite();
		c.UgfReadKifu(b.UgfKifuStr());
		c.MoveAhead(2);
		b.MoveAhead(2);
		assertEquals(b.SgfStr(true), c.SgfStr(true));
		assertEquals("AA", c.GetKifuProp("PB"));
		assertEquals("BB", c.GetKifuProp("PW"));
	}

	@Test
	public void textDiagrams() {
		BlackWhite b = Sgf(SIX);
		b.MoveAhead(6);
		String Ban = b.TextGobanStr(100, false, false, false);
		assertTrue(Ban.startsWith("Board <1> (1-6)\n**ＡＢＣＤＥＦＧＨＪＫＬＭＮＯＰＱＲＳＴ**\n19┌┬┬┬┬┬┬┬┬┬┬┬┬┬┬┬┬┬┐19\n"));
		assertTrue(Ban.contains("\n16├┼┼４┼┼┼┼┼・┼┼┼┼┼１┼┼┤16\n"));
		assertTrue(Ban.contains("\n03├┼┼┼┼┼┼┼┼┼┼┼┼┼┼３┼┼┤03\n"));
		assertTrue(Ban.endsWith("\n**ＡＢＣＤＥＦＧＨＪＫＬＭＮＯＰＱＲＳＴ**\n\n[size=\"19\" next=\"black\"] Text GoBoard (by ExampleAuthor)"));
		// Two moves per board splits six moves into boards 1-2, 3-4 and 5-6, wrapped in pre and
		// tt, with ２ in red.
		Ban = b.TextGobanStr(2, true, true, true);
		assertTrue(Ban.startsWith("<pre><tt>\nBoard <1> (1-2)\n"));
		assertTrue(Ban.contains("\n\nBoard <3> (5-6)\n"));
		assertFalse(Ban.contains("Board <4>"));
		assertTrue(Ban.contains("\n17├┼┼┼┼┼┼┼┼┼┼┼┼<font color=red>２</font>┼┼┼┼┤17\n"));
		assertTrue(Ban.endsWith("\n</tt></pre>"));
		b = Sgf("(;SZ[9]AB[ee];B[cc];W[dc];B[cd])");
		b.MoveAhead(3);
		String Empty = "┌┬┬┬┬┬┬\n├┼┼┼┼┼┼\n├┼┼┼┼┼┼\n├┼┼┼┼┼┼\n├┼┼┼●┼┼\n├┼┼┼┼┼┼\n├┼┼┼┼┼┼\n";
		// SimpTxtBanStr shows the upper-left 7x7 part with only the setup stone, then inside a div
		// with moves numbered, cc as １, dc ２, cd ３; the record's SGF sits in the link's rel.
		assertEquals("【001】　黒先　《<a onclick=\"return show('001')\">解答</a>》 『<a rel=\"(;GM[1]FF[1]SZ[9]AB[ee];B[cc];W[dc];B[cd])"
			+ "ShowSgfStr\">碁盤・SGF</a>』\n" + Empty + "<div>\n" + Empty.replace("├┼┼┼┼┼┼\n├┼┼┼┼┼┼\n├┼┼┼●", "├┼１２┼┼┼\n├┼３┼┼┼┼\n├┼┼┼●")
			+ "黒先白死\n</div>\n", b.SimpTxtBanStr());
	}
}
