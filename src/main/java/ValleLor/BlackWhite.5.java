package ValleLor;
import java.util.Vector;

public class BlackWhite {

	String GobanXy = "A-19";
	int BanSize;
	int BanSizeP1;
	int Tekazu;
	int Haiti;
	int RootHaiti;
	boolean RootKuroSaki;
	int LastIndex;
	int StartNum = 1;

	int[] MovePos = new int[500];
	Vector VecHama = new Vector();
	boolean[] HaitiIsKuro = new boolean[362];

	int[] CD = new int[441];
	int[] TD = new int[441];
	int[] KD = new int[441];
	int[] ShapeCd = new int[441];
	boolean KuroSaki;
	String suutable = "０１２３４５６７８９１";
	String WorkStr;
	String TreeInfoStr;
	int NodeCount;
	int CurrentNode;
	Vector LeafNode = new Vector();
	KifuNode MyNode;
	class KifuNode {
		int parent;
		int pos;
		int index;
		boolean first_child;
		Vector VecMove = new Vector();
		public KifuNode(int parentnode, int firstposnode,
		     int newnodeindex, boolean nodefirstchild) {
			parent = parentnode;
			pos = firstposnode;
			index = newnodeindex;
			first_child = nodefirstchild;
			VecMove.addElement(new KifuMove(0, 0, 0, 0,	"", "", "", ""));
		}
	}
	public int GetMainCnt() {
		return ((KifuNode)LeafNode.elementAt(0)).VecMove.size() - 1;
	}
	public int GetRootPos() {
		int movei = 0;
		// Walks up to the node just below the root and returns its pos, the move at which that
		// branch leaves the main line; the main line itself returns 0.
		MyNode = (KifuNode)LeafNode.elementAt(CurrentNode);
		while (MyNode.parent != -1) {
			movei = MyNode.pos;
			MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
		}
		return movei;
	}
	public void SetLeafHaiti(int movei, Vector VecStr) {
		// Only board points that hold a stone are cleared, together with their KD and TD entries.
		for (int i = 22; i < LastIndex; ++i) {
			if (CD[i] > 0) CD[i] = KD[i] = TD[i] = 0;
		}
		VecHama.removeAllElements();
		Tekazu = Haiti = RootHaiti;
		KuroSaki = RootKuroSaki;
		for (int i = Haiti; i > 0; --i) {
			// Stones placed at the root are rebuilt from MovePos using code 1 for black and 5 for
			// white, the same codes passed as SetMoveInit's third argument.
			CD[MovePos[i]] = HaitiIsKuro[i] ? 1 : 5;
		}
		int vecc = VecStr.size();
		for (int i = Haiti + 1; i <= movei; ++i) {
			int turn = GetTurn();
			// A MovePos entry of 0 is a pass; the move count still advances but no stone is
			// placed.
			if (MovePos[++Tekazu] > 0) {
				CD[MovePos[Tekazu]] = turn;
				MoveProc(turn);
			}
			// VecStr holds the setup properties in reverse order: the entry for the first move
			// after the handicap stones is the last element.
			String sstr = (String)VecStr.elementAt(vecc - (i - Haiti));
			if (sstr.length() > 0) {
				SetMoveInit(sstr, "AE[", 0, false);
				SetMoveInit(sstr, "AB[", 1, false);
				SetMoveInit(sstr, "AW[", 5, false);
			}
		}
	}
	public int GetLevel(int leafno) {
		int level = 0;
		MyNode = (KifuNode)LeafNode.elementAt(leafno);
		while (MyNode.parent != -1) {
			++level;
			MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
		}
		return level;
	}
	public int VecNodeIndex(int nodeno) {
		// Index 0 is never compared, so a node number that is not found maps to 0, the main line.
		for (int i = NodeCount; i > 0; --i) {
			if (((KifuNode)LeafNode.elementAt(i)).index == nodeno)
			 return i;
		}
		return 0;
	}
	public int GetTreeIndex() {
		int kaisiti = 0;
		int kaiti = 0;
		int kyu = 0;
		// Each line of TreeInfoStr is read as "node,moves"; the result is the number of the line
		// matching the current node and the number of moves after the handicap stones, or -1 if no
		// line matches.
		while ((kyu = TreeInfoStr.indexOf("\n", kaisiti)) > -1) {
			WorkStr = TreeInfoStr.substring(kaisiti, kyu);
			kaisiti = kyu + 1;
			if ((kyu = WorkStr.indexOf(",")) > -1) {
				if (CurrentNode == StrToIntDef(WorkStr.substring(0, kyu), -1)) {
					if (Tekazu - Haiti
					    == StrToIntDef(WorkStr.substring(kyu + 1), -1))
					 return kaiti;
				}
			}
			++kaiti;
		}
		return -1;
	}
	public String tgYoko() {
		char c = GobanXy.charAt(0);
		if (c >= 'A' && c <= 'Z') {
			// An upper-case first letter uses column letters that skip I; a lower-case one uses a
			// set that includes I. 'A' or 'a' reads left to right, any other letter reads
			// reversed. Each board column takes one full-width character.
			return c == 'A' ? "ＡＢＣＤＥＦＧＨＪＫＬＭＮＯＰＱＲＳＴ**".substring(0, BanSize) :
				"ＴＳＲＱＰＯＮＭＬＫＪＨＧＦＥＤＣＢＡ**".substring(0, BanSize);
		}
		if (c >= 'a' && c <= 'z') {
			return c == 'a' ? "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳ**".substring(0, BanSize) :
				"ＳＲＱＰＯＮＭＬＫＪＩＨＧＦＥＤＣＢＡ**".substring(0, BanSize);
		}
		// Numeric labels take two characters per column, so twice BanSize characters are cut.
		return GobanXy.indexOf("1-") == 0 ?
				"01020304050607080910111213141516171819**".substring(0, BanSize * 2) :
				"19181716151413121110090807060504030201**".substring(0, BanSize * 2);
	}
	public String tgTate(int ypos) {
		String si = "01020304050607080910111213141516171819**";
		int kyu = GobanXy.indexOf("-");
		// With no '-' in GobanXy, rows are numbered from 01 upward.
		if (kyu < 0) return si.substring((ypos - 1) * 2, ypos * 2);
		String sistr = GobanXy.substring(kyu + 1);
		// ypos counts from the bottom, so the label named first is taken from the reversed table
		char c = sistr.charAt(0);
		if (c >= 'A' && c <= 'Z') {
			return c != 'A' ? "ＡＢＣＤＥＦＧＨＪＫＬＭＮＯＰＱＲＳＴ**".substring(ypos - 1, ypos) :
				"ＴＳＲＱＰＯＮＭＬＫＪＨＧＦＥＤＣＢＡ**".substring(ypos - 1, ypos);
		}
		if (c >= 'a' && c <= 'z') {
			return c != 'a' ? "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳ**".substring(ypos - 1, ypos) :
				"ＳＲＱＰＯＮＭＬＫＪＩＨＧＦＥＤＣＢＡ**".substring(ypos - 1, ypos);
		}
		return sistr.equals("1") ?	"19181716151413121110090807060504030201**".substring(
			(ypos - 1) * 2, ypos * 2) :
			"01020304050607080910111213141516171819**".substring(
			(ypos - 1) * 2, ypos * 2);
	}
	public String SimpTxtBanStr() {
		// Masu: placed stones as shape * 10000, moves as 1000 (black) / 5000 (white) + move number
		int[] Masu = new int[441];
		int[] Hitasi = new int[400];
		String TextBanStr = "【001】　黒先　《"
			+ "<a onclick=\"return show('001')\">解答</a>》"
			+ " 『<a rel=\"" + StringReplace(SgfStr(true), "\n", "", true)
			+ "ShowSgfStr\">碁盤・SGF</a>』\n";
		boolean TemStr = false;
		for (int i = 0; i < 441; ++i) Masu[i] = 0;
		for (int i = 0; i < 400; ++i) Hitasi[i] = 0;
		int FirstTesu = 1;
		int LastTesu = Tekazu - Haiti;
		int LastIndex = 21 + BanSize + 1;
		int RLIdx = (BanSize - 1) * 21 + 1;
		boolean IsEmpty = false;
		// With no moves after setup, one board is still printed, and move numbers and the pass
		// list are left out.
		if (LastTesu == 0) {
			IsEmpty = true;
			LastTesu = 1;
		}
		int Joge = BanSize, Ueg = 1, Hidag = BanSize, Mig = 1;
		int KoNo;
		for (int i = 1; i <= Tekazu; ++i) {
			KoNo = MovePos[i];
			// Board points are packed as Ten * 21 + Yoko, with Ten the column and Yoko the row,
			// both from 1; for example 88 is Ten 4, Yoko 4.
			int Ten = KoNo / 21;
			int Yoko = KoNo % 21;
			if (Ten > Ueg) Ueg = Ten;
			if (Ten < Joge) Joge = Ten;
			if (Yoko > Mig) Mig = Yoko;
			if (Yoko < Hidag) Hidag = Yoko;
		}
		for (int i = 0; i < 441; ++i) Masu[i] = 0;
		// Only the setup stones are drawn as placed stones; every later move gets a number.
		MakeShape(Haiti, RootHaiti, RootKuroSaki);
		for (int i = 1; i <= Haiti; ++i) Masu[MovePos[i]] = ShapeCd[MovePos[i]] * 10000;
		int HitaFUMin = FirstTesu;
		int HitaTUMax = LastTesu;
		int ri, ti;
		if (!IsEmpty) {
			HitaFUMin += Haiti;
			HitaTUMax += Haiti;
			// Walking from the last move down means each point ends up showing the earliest move
			// in range that was played there.
			for (ri = HitaTUMax; ri >= HitaFUMin; --ri) {
				int KoNo1 = MovePos[ri];
				if (KoNo1 != 0) {
					for (ti = 1; ti < ri; ++ti) {
						// A later move on an occupied point is not printed on the board; Hitasi
						// keeps the earlier move it repeats, so the list under the board can show
						// it as "n==point".
						if ((MovePos[ti] == KoNo1) && (0 < ShapeCd[MovePos[ri]]
									|| ti >= HitaFUMin)) {
							Hitasi[ri] = ti;
							TemStr = true;
							break;
						}
					}
					if (ti == ri) {
						// Move colour comes from parity after the handicap stones: with
						// RootKuroSaki true, odd offsets from RootHaiti get 1000 (black) and even
						// ones get 5000 (white); the move number is added on top.
						Masu[KoNo1] = (RootKuroSaki == (ri - RootHaiti) % 2 > 0 ?
								1000 : 5000) + ri;
					}
				}
				else TemStr = true;
			}
		}
		for (int i = 22; i < LastIndex; ++i) {
			// Only columns within two of the used area are printed, and rows from two below it to
			// two above it; the row Ueg + 3 only ends the line.
			if (i % 21 < Hidag - 2) continue;
			if (i % 21 > Mig + 2) break;
			for (int j = 0; j < RLIdx; j += 21) {
				int ju = i + j;
				int Ten = ju / 21;
				int Yoko = ju % 21;
				if (Ten > Ueg + 3 || Ten < Joge - 2) continue;
				if (Ten == Ueg + 3) {
					TextBanStr += "\n";
					continue;
				}
				if (Masu[ju] < 10000) {
					String AkiMark = txtAkiMark(ju);
					if (AkiMark.length() > 0) TextBanStr += AkiMark;
					else if (Ten == 1) {
						if (Yoko == 1) TextBanStr += "┌";
						else {
							if (Yoko == BanSize) TextBanStr += "└";
							else TextBanStr += "├";
						}
					}
					else if (Ten == BanSize) {
						if (Yoko == 1) TextBanStr += "┐";
						else {
							if (Yoko == BanSize) TextBanStr += "┘";
							else TextBanStr += "┤";
						}
					}
					else {
						if (Yoko == 1) TextBanStr += "┬";
						else {
							if (Yoko == BanSize) TextBanStr += "┴";
							else TextBanStr += "┼" ;
						}
					}
				}
				else TextBanStr += TextBoardGetMark(ju, Masu[ju] < 20000);
				if (Ten == BanSize) TextBanStr += "\n";
			}
		}
		TextBanStr += "<div>\n";
		for (int i = 22; i < LastIndex; ++i) {
			if (i % 21 < Hidag - 2) continue;
			if (i % 21 > Mig + 2) break;
			for (int j = 0; j < RLIdx; j += 21) {
				int ju = i + j;
				int Ten = ju / 21;
				int Yoko = ju % 21;
				if (Ten > Ueg + 3 || Ten < Joge - 2) continue;
				if (Ten == Ueg + 3) {
					TextBanStr += "\n";
					continue;
				}
				if (Masu[ju] == 0) {
					String AkiMark = txtAkiMark(ju);
					if (AkiMark.length() > 0) TextBanStr += AkiMark;
					else if (Ten == 1) {
						if (Yoko == 1) TextBanStr += "┌";
						else {
							if (Yoko == BanSize) TextBanStr += "└";
							else TextBanStr += "├";
						}
					}
					else if (Ten == BanSize) {
						if (Yoko == 1) TextBanStr += "┐";
						else {
							if (Yoko == BanSize) TextBanStr += "┘";
							else TextBanStr += "┤";
						}
					}
					else {
						if (Yoko == 1) TextBanStr += "┬";
						else {
							if (Yoko == BanSize) TextBanStr += "┴" ;
							else TextBanStr += "┼" ;
						}
					}
				}
				else if (Masu[ju] < 10000) {
					int tesuj = Masu[ju] % 1000;
					// Numbers wrap at 100 and are shifted so that the first shown move is numbered
					// StartNum.
					tesuj = (tesuj - Haiti) % 100 + StartNum - 1;
					TextBanStr += (tesuj < 10) ? suutable.substring(
							tesuj, tesuj + 1) :
									Integer.toString(tesuj);
				}
				else TextBanStr += TextBoardGetMark(ju, Masu[ju] < 20000);
				if (Ten == BanSize) TextBanStr += "\n";
			}
		}
		if (TemStr) {
			TextBanStr += "\n\n";
			for (int i = HitaFUMin; i <= HitaTUMax; ++i) {
				WorkStr = Integer.toString((i - Haiti) % 100);
				if (MovePos[i] == 0) {
					TextBanStr += " [" + WorkStr
						+ " パス]";
				}
				else if (Hitasi[i] > 0) {
					TextBanStr += " [" + WorkStr
						+ "==" + "ABCDEFGHJKLMNOPQRSTA".substring(
								MovePos[i] / 21 - 1, MovePos[i] / 21)
							+ Integer.toString(BanSizeP1 - MovePos[i] % 21) + "]";
				}
			}
		}
		return TextBanStr + "黒先白死\n</div>\n";
	}
	public String TextGobanStr(int block, boolean ban2, boolean relative, boolean colorfont) {
		int[] Masu = new int[441];
		int[] Hitasi = new int[400];
		String TextBanStr = "";
		boolean TemStr = false;
		int LastTesu = Tekazu - Haiti;
		int LastIndex = 21 + BanSize + 1;
		int RLIdx = (BanSize - 1) * 21 + 1;
		boolean IsEmpty = false;
		String HyouMsg = "**" + tgYoko() + "**";
		if (ban2) TextBanStr += "<pre><tt>\n";
		if (LastTesu == 0) {
			LastTesu = 1;
			IsEmpty = true;
		}
		int JugeYoko = 0;
		int BanN = 1;
		// one board per block of moves
		while (JugeYoko < LastTesu) {
			int HitaFUMin = JugeYoko + 1;
			// Each board shows moves from JugeYoko + 1 up to block * BanN, and the last board
			// stops at LastTesu; with block 50 and 120 moves the boards show 1-50, 51-100 and
			// 101-120.
			int HitaTUMax = LastTesu > block * BanN ? block * BanN : LastTesu;
			if (BanN > 1) TextBanStr = TextBanStr + "\n\n";
			if (IsEmpty) {
				TextBanStr = TextBanStr + HyouMsg + "\n";
			}
			else {
				TextBanStr = TextBanStr + "Board <" + Integer.toString(BanN)
					+ "> (" + Integer.toString(HitaFUMin) + "-"
					+ Integer.toString(HitaTUMax)	+ ")\n"
					+ HyouMsg + "\n";
				TemStr = false;
			}
			int KoNo;

			for (int i = 0; i < 441; ++i) Masu[i] = 0;
			for (int i = 0; i < 400; ++i) Hitasi[i] = 0;
			// Stones played before this block are drawn as placed stones, so each board starts
			// from the position left by the previous boards.
			int MaxTesu = Haiti + JugeYoko;
			MakeShape(MaxTesu, RootHaiti, RootKuroSaki);
			for (int i = 1; i <= MaxTesu; ++i) Masu[MovePos[i]] = ShapeCd[MovePos[i]] * 10000;
			int ri, ti;
			if (!IsEmpty) {
				HitaFUMin += Haiti;
				HitaTUMax += Haiti;
				for (ri = HitaTUMax; ri >= HitaFUMin; --ri) {
					KoNo = MovePos[ri];
					if (KoNo != 0) {
						for (ti = 1; ti < ri; ++ti) {
							if ((MovePos[ti] == KoNo) && (0 < ShapeCd[MovePos[ri]]
							         || ti >= HitaFUMin)) {
								Hitasi[ri] = ti;
								TemStr = true;
								break;
							}
						}
						if (ti == ri) {
									Masu[KoNo] = (RootKuroSaki ==
										(ri - RootHaiti) % 2 > 0 ?
											1000 : 5000) + ri;
								}
							}
							else TemStr = true;
						}
					}
			for (int i = 22; i < LastIndex; ++i) {
						for (int j = 0; j < RLIdx; j += 21) {
							int ju = i + j;
							int Yoko = ju % 21;
							int Ten = ju / 21;
							if (Ten == 1)
							 TextBanStr += tgTate(BanSizeP1 - Yoko);
							if (Masu[ju] == 0) {
								String AkiMark = txtAkiMark(ju);
								if (AkiMark.length() > 0) TextBanStr += AkiMark;
								else if (Ten == 1) {
									if (Yoko == 1) TextBanStr += "┌";
									else {
										if (Yoko == BanSize) TextBanStr += "└";
										else TextBanStr += "├";
									}
								}
								else if (Ten == BanSize) {
									if (Yoko == 1) TextBanStr += "┐";
									else {
										if (Yoko == BanSize) TextBanStr += "┘";
										else TextBanStr += "┤";
									}
								}
								else {
									if (Yoko == 1) TextBanStr += "┬";
									else {
										if (Yoko == BanSize) TextBanStr += "┴" ;
										// star points
										else if (BanSize == 19 && (ju == 88 || ju == 94
												|| ju == 100 || ju == 214 || ju == 220 || ju == 226
												|| ju == 340 || ju == 346 || ju == 352)
											|| BanSize == 13 && (ju == 88 || ju == 94
												|| ju == 154 || ju == 214 || ju == 220)
											|| BanSize == 9 && (ju == 66 || ju == 70
												|| ju == 110 || ju == 150 || ju == 154)
											|| BanSize == 7 && (ju == 88))
										 TextBanStr += "・";
										else TextBanStr += "┼" ;
									}
								}
							}
							else if (Masu[ju] < 10000) {
								int tesuj;
								// In relative mode numbering restarts at 1 on each board;
								// otherwise it is the move number modulo 100, and 0 or any value
								// over 99 prints as "百".
								if (relative) tesuj = Masu[ju] % 1000 - HitaFUMin + 1;
								else {
									tesuj = Masu[ju] % 1000;
									tesuj = (tesuj - Haiti) % 100;
									if (CurrentNode == 0) tesuj += StartNum - 1;
								}
								if (colorfont) TextBanStr += "<font color="
									+ (Masu[ju] < 2000 ? "blue>" : "red>");
								TextBanStr += (tesuj < 10) ?
									(tesuj == 0 ? "百" : suutable.substring(tesuj, tesuj + 1)) :
									(tesuj > 99 ? "百" : Integer.toString(tesuj));
								if (colorfont) TextBanStr += "</font>";
							}
							else TextBanStr += TextBoardGetMark(ju, Masu[ju] < 20000);
							if (Ten == BanSize)
								 TextBanStr += tgTate(BanSizeP1 - Yoko) + "\n";
						}
					}
			TextBanStr += HyouMsg;
			if (TemStr) {
						TextBanStr += "\n\n";
						for (ri = HitaFUMin; ri <= HitaTUMax; ++ri) {
							KoNo = relative ? ri - HitaFUMin + 1 : (ri - Haiti) % 100;
							WorkStr = (KoNo == 0 || KoNo > 99) ? "百" : Integer.toString(KoNo);
							if (MovePos[ri] == 0) {
								TextBanStr += " [" + WorkStr
									+ " パス]";
							}
							else if (Hitasi[ri] > 0) {
								TextBanStr += " [" + WorkStr
									+ "==" + "ABCDEFGHJKLMNOPQRSTA".substring(
											MovePos[ri] / 21 - 1, MovePos[ri] / 21)
										+ Integer.toString(BanSizeP1 - MovePos[ri] % 21) + "]";
							}
						}

					}
			JugeYoko += block;
			++BanN;
				}

		TextBanStr = TextBanStr + ("\n\n[size=\"" + Integer.toString(BanSize)
			+ "\" next=\"" + (KuroSaki ? "black" : "white")
			+ "\"] Text GoBoard (by ExampleAuthor)");
		return TextBanStr + (ban2 ? "\n</tt></pre>" : "");
	}

}
