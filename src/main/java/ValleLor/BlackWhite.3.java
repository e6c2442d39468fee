package ValleLor;
import java.util.Vector;

public class BlackWhite {

	boolean oyaMode = true;
	int BanSize ; // 板のサイズ

	int Tekazu; // 手数
	int Haiti;
	int RootHaiti; // 節根の配置石数
	int RootKuroHama, RootSiroHama; // SGFのBH[],WH[]
	boolean RootKuroSaki; // SGFのPL[]

	int LastIndex; // 盤の配列の末端の添字値
	int AllMoves; // 最後の手のインデクス
	/**
	 * Slots 1..RootHaiti hold setup stones, and later slots hold moves in play order.
	 */
	int []MovePos = new int [500]; // 全体の着手（配置石を含む）
	String SgfKifu; // 所定SGF形式の碁譜
	boolean []HaitiIsKuro = new boolean [362]; // 配置石の色を記録
	/**
	 * Board cells indexed as row*21+col with a border ring, so 441 = 21*21; 1 marks black and 5
	 * marks white.
	 */
	int []CD = new int [441];
	boolean KuroSaki;

	/**
	 * The board is stored as 21 columns per row; pos/21 and pos%21 index this table, so index 1
	 * maps to 'a' and index 0 (the border) maps to 't'.
	 */
	static final char[] KifuTbl = { 't','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t' } ; // SGFのcoord表記用

	/*------------------------------------------------------------------------------*/
	String WorkStr;	// SGF操作関連

	int NodeCount;// 節根を含まない
	int CurrentNode; // 対象節のindex, 本譜:0
	int CurrentNodeId;
	Vector SgfProp = new Vector(); // 本譜のプロパティ
	Vector LeafNode = new Vector(); // 本譜を含む節
	KifuNode MyNode;
	KifuMove MyMove;
	String SpaceStr;

	/*------------------------------------------------------------------------------*/
	class KifuMove {
		int pos, id;
		int move_time = 0, rest_time = 0; // TL BL/WL
		String comment, linkstr, markstr, inidata;

		public KifuMove(int pos_, int id_, int mtime_, int rest_, String comment_, String link_, String mark_, String data_) {
			pos = pos_; id= id_;
			move_time = mtime_; rest_time = rest_;
			comment = comment_;
			linkstr = link_;
			markstr = mark_;
			inidata = data_;
		}
	}

	/*------------------------------------------------------------------------------*/
	class KifuNode {
		int parent, pos, index;
		boolean first_child;
		Vector VecMove = new Vector();

		public KifuNode(int par, int pos_, int idx, boolean first) {
			parent = par ; pos = pos_ ; index = idx ;
			first_child = first;
			VecMove.addElement(new KifuMove(0,0,0,0,"","","","")); // 節のプロパティ一式用
		}
	}
	/*------------------------------------------------------------------------------*/
	/**
	 * SGF文字列を作る。fixがtrueならば、SSの指し手IDを"@"にする。
	 */
	 public String SgfStr(boolean root, boolean fix) {
		 boolean rootOnly = root && CurrentNode>0;
		 String n = rootOnly ? (RootKuroSaki? "B":"W"):(KuroSaki? "B":"W");
		 // PL is written only when no move has been played yet and White is to play.
		 String pl = (Tekazu==Haiti && n.equals("W")) ? ("PL["+ n + "]"):"";
		 String hama = "", siroHama = "";
		 if ( RootKuroHama > 0 ) hama="BH["+RootKuroHama+"]";
		 if ( RootSiroHama > 0 ) siroHama = "WH["+RootSiroHama+"]";
		 String res = "(;GM[1]FF[1]SZ["+Integer.toString(BanSize)+"]"+pl
				 + "NE[" + n + "]SS[@"  // 次石
				 + (fix ? "@":Integer.toString(GetMoveId()))
				 + "]AP[StoneLeaf2]"+hama+siroHama;
		 
		 res += SgfPropStr();
		 res += SgfKigoStr();
		 res += SgfHaitiStr(rootOnly);
		 res += SgfMovesStr(rootOnly, true);
		 res += "\n)";
		 return res;
	 }

	 public String SgfPropStr()  {
		 String res="";
		 for ( int j=0 ; j<SgfProp.size() ; j++ ) {
			 WorkStr = (String) SgfProp.elementAt(j);
			 if ( WorkStr.indexOf("GC[")==0 ) ;
			 else {
				 if ( WorkStr.indexOf("RE[")>-1 ) WorkStr = "RE["+GetResStr(WorkStr.substring(3))+"]";
				 if ( WorkStr.indexOf("HA[")>-1 ) WorkStr = "HA["+GetWariStr(WorkStr.substring(3))+"]";
				 res +=  "\n"+WorkStr;
			 }
		 }

		 MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0); // 原点の着手データ
		 if ( !"".equals(MyMove.linkstr) ) res += "\nHL["+MyMove.linkstr+"]";
		 if ( !"".equals(MyMove.markstr) ) res += "\nMK["+MyMove.markstr+"]";
		 if ( !"".equals(MyMove.comment) ) res += "\nGC["+MyMove.comment+"]";

		 return res ;
	 } // SgfPropStr

	/**
	 * 本譜のプロパティ値を取得する（後に登録されたものを優先）
	 */
	public String GetKifuProp(String str) {
		if ( str.indexOf("[")<0 ) str += "[";
		for ( int j=SgfProp.size()-1 ; j>-1 ; j-- ) {
			WorkStr = (String) SgfProp.elementAt(j);
			// Assumes a two-letter property name; the value is the text between "XX[" and the
			// final "]".
			if ( WorkStr.indexOf(str)==0 ) return WorkStr.substring(3,WorkStr.length()-1);
		}
		return "";
	}

	public void SetKifuProp(String prop, String val) {
		for ( int j=SgfProp.size()-1 ; j>-1 ; j-- ) {
			WorkStr = (String) SgfProp.elementAt(j);
			if ( WorkStr.indexOf(prop)==0 ) {
				SgfProp.setElementAt(prop+val+"]",j);
				return;
			}
		}
		// An empty value never creates a new property, but it does overwrite an existing one.
		if ( !"".equals(val) ) SgfProp.addElement(prop+val+"]");
	}
	/*-------------------------------------------------*/
	public String SgfMovesStr(boolean root, boolean data) {
		SgfKifu = "";
		SpaceStr = "";
		if (root) return SgfMovesMoto(data);

		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		for ( int i=Haiti+1 ; i<=Tekazu ; i++) {
			boolean M = ((i-Haiti)%2)>0 ;
			if ( data ) MyMove = (KifuMove) MyNode.VecMove.elementAt(i-Haiti);
			if ( (M == KuroSaki) ) { // 黒番
				if ( data )
					SgfMovesProp(MovePos[i], true, true);
				else SgfKifu += ";B["+KifuTbl[MovePos[i]/21]+KifuTbl[MovePos[i]%21]+"]";
			} else {
				if ( data )
					SgfMovesProp(MovePos[i], false, true);
				else SgfKifu += ";W["+KifuTbl[MovePos[i]/21]+KifuTbl[MovePos[i]%21]+"]";
			}
		}
		return SgfKifu;
	}

	/**
	 * 本譜の着手一覧を取得する。<br>
	 * @param data -- 着手一つ毎にプロパティーも取得する場合はtrue<br>
	 * @return 着手一覧
	 */
	public String SgfMovesMoto(boolean data) {
		 boolean O = RootKuroSaki;
		 int i = RootHaiti;
		 MyNode = (KifuNode) LeafNode.elementAt(0);
		 outside:
		 while (i<Tekazu) {
			int size=MyNode.VecMove.size();
			for ( int j=1 ; j<size ; j++ ) {
				MyMove = (KifuMove) MyNode.VecMove.elementAt(j);
				// Pre-increments i, so each main-line move is compared with the next played
				// position; on a mismatch the search for a child branch decrements i so that move
				// is checked again in the child node.
				if ( MovePos[++i] == MyMove.pos ) {
					boolean M = ((i-RootHaiti)%2)>0 ;
					if ( (M == O) ) { // 黒番
						if ( data )
							SgfMovesProp(MovePos[i], true, true);
						else SgfKifu += ";B["+KifuTbl[MovePos[i]/21]+KifuTbl[MovePos[i]%21]+"]";
					} else {
						if ( data )
							SgfMovesProp(MovePos[i], false, true);
						else SgfKifu += ";W["+KifuTbl[MovePos[i]/21]+KifuTbl[MovePos[i]%21]+"]";
					}
					if ( i>=Tekazu ) {
						return SgfKifu;   // 本譜の終点に達した
					}
				} else { // 着手が一致しないので、この節から分岐する子節を探す
					int nodePos = MyNode.index;
					int n;
					for ( n=NodeCount ; n>0 ; n--)  { // 新しい節から
						MyNode = (KifuNode) LeafNode.elementAt(n); // 節根は除く
						// A child matches only if it branches from this node right after move j-1
						// and its first move is the one actually played.
						if ( MyNode.parent == nodePos && MyNode.pos ==j-1
								&& ((KifuMove)MyNode.VecMove.elementAt(1)).pos==MovePos[i] ) {
							i--;
							break;// 探索を打ち切る
						}
					}
					// No child continues the played line, so setting i to Tekazu ends the outer
					// loop with what has been written so far.
					if ( n==0 ) {
						i = Tekazu; // 見つからなければ打ち切り
					}
					continue outside;
				}
			}
		}
		return SgfKifu;
	}

	/*-------------------------------------------------*/
	public String SgfHaitiMoto(){ // AB[xx][yy]...AW[aa][bb]... // 配置
		if ( RootHaiti==0 ) return "" ;
		String black="" , white="" ;
		// Walks the setup stones from last to first, so the AB/AW lists come out in reverse order
		// of placement.
		for ( int j=RootHaiti ; j>0 ; j-- ) { // MovePos[]に入っている
			WorkStr = "["+KifuTbl[MovePos[j]/21]+KifuTbl[MovePos[j]%21]+"]";
			if ( HaitiIsKuro[j] ) // 黒
				black += WorkStr;
			else
				white += WorkStr;
		}
		if ( !"".equals(black) ) black = "\nAB"+black;
		if ( !"".equals(white) ) white = "\nAW"+white;
		return black+white;
	}

	public String SgfHaitiStr(boolean root) {
		String black="" , white="" ; // AB[xx][yy]...AW[aa][bb]... // 配置
		if (root) { // 本譜のみの場合
			for ( int j=RootHaiti ; j>0 ; j-- ) { // MovePos[]に入っている
				WorkStr = "["+KifuTbl[MovePos[j]/21]+KifuTbl[MovePos[j]%21]+"]";
				if ( HaitiIsKuro[j] ) // 黒
					black += WorkStr;
				else
					white += WorkStr;
			}			
		} else { // 分岐前の局面に戻し、盤上の石から構成する
			// Steps back to the position at the start of this branch, reads the stones off CD,
			// then replays the same number of steps; any change to the step count must keep both
			// calls equal or the displayed position is lost.
			int step = Tekazu-Haiti;
			MoveBack(step);
			// Starts at 22, the first playable cell (row 1, column 1), and skips the border cells.
			for ( int i=22 ; i<LastIndex ; i++ ) {
				WorkStr = "["+KifuTbl[i/21]+KifuTbl[i%21]+"]";
				if ( CD[i]==1) // 黒
					black += WorkStr;
				else if ( CD[i]==5)
					white += WorkStr;
			}
			MoveAhead(step); // 元の局面に戻す
		}
		if ( !"".equals(black) ) black = "\nAB"+black;
		if ( !"".equals(white) ) white = "\nAW"+white;
		return black+white;
	}
	/*-------------------------------------------------*/
	public String SgfKigoStr() {
		return SgfKigoStr( ((KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0)).markstr );
	}
	public String SgfKigoStr(String markstr) {
		WorkStr = markstr;
		if ( "".equals(WorkStr) ) return "";
		else {
			return ""
					+SgfGetKigo1("□","SQ")
					+SgfGetKigo1("☆","ST")
					+SgfGetKigo1("○","CR")
					+SgfGetKigo1("△","TR")
					+SgfGetKigo1("▽","RT")
					+SgfGetKigo1("◇","LO")
					+SgfGetKigo1("×","MA")
					+SgfGetKigo1("","LB") ; // 残りはラベルとして扱う
		}
	}
	public String SgfGetKigo1(String x, String s) {
		String res="";
		int k;
		if ( "".equals(x) ) {  // LB
			if (WorkStr.length()<3) return ""; // 短すぎる場合は無視
			if (WorkStr.charAt(0)!=',') WorkStr = ","+WorkStr;
			k=0;
			while ( (k=WorkStr.indexOf(",",k)) >-1 ) {
				// Each label entry is ",Xcc": the char after the comma is the label text and the
				// next two are the point, written as LB[cc:X]; k+=2 steps past the comma so the
				// next indexOf finds the following entry.
				res += "["+WorkStr.substring(k+2,k+4)+":"+WorkStr.substring(k+1,k+2)+"]";
				k += 2;
			}
		} else {
			while ( (k=WorkStr.indexOf(x)) >-1 ) {
				res += "["+WorkStr.substring(k+1,k+3)+"]";
				// Removes the symbol, its two coordinate chars and the separator before it, so the
				// same symbol is not found again; at k==0 there is no separator to drop.
				WorkStr = WorkStr.substring(0,k-(k>0? 1:0))+WorkStr.substring(k+3);
			}
		}
		return ( "".equals(res) ? "" : "\n"+s+res ); // スペースを入れないこと。
	}

	/*-------------------------------------------------*/
	public String SgfLeafStr(boolean fix) {
		String n = RootKuroSaki? "B":"W";
		String pl = (AllMoves==Haiti && n.equals("W")) ? ("PL["+ n + "]"):"";
		String hama = "", siroHama = "";
		if ( RootKuroHama > 0 ) hama="BH["+RootKuroHama+"]";
		if ( RootSiroHama > 0 ) siroHama = "WH["+RootSiroHama+"]";
		String res = "(;GM[1]FF[1]SZ["+Integer.toString(BanSize)+"]"+pl
				+ "NE[" + n + "]SS[@"
				+ (fix ? "@":Integer.toString(GetMoveId()))
				+ "]AP[StoneLeaf2]"+hama+siroHama;

		res += SgfPropStr(); // 本譜のプロパティ
		res += SgfKigoStr();
		res += SgfHaitiStr(true);
		res += SgfLeafStr2();
		return res;
	}

	public String SgfLeafStr2() {
		int n;
		boolean b = false;
		SgfKifu = "" ;
		SpaceStr = "";
		SgfTreeStr3(0);
		SgfKifu +="\n)";

		for ( n=1 ; n<=NodeCount ; n++ ) {
			KifuNode Node = (KifuNode) LeafNode.elementAt(n);
			if ( Node.pos == 0 ) {
				b=true;
				SgfKifu += "\n(";
				SpaceStr = "";
				SgfTreeStr3(n);
				SgfKifu +="\n)" ;
			}
		}
		if (b) SgfKifu = "\n("+SgfKifu+"\n)";
		return SgfKifu ;
	}

	public void SgfTreeStr3(int no) {
		int i;
		KifuNode node = (KifuNode) LeafNode.elementAt(no);
		int idx = node.index;
		int tekazu = node.VecMove.size()-1;
		boolean kuro = IsNodeKuroSaki(node);
		if ( no > 0 ) {
			MyMove = (KifuMove) node.VecMove.elementAt(0); // プロパティ一式
			SgfMovesProp(0, false, false);  // board-setup
		}

		// 開始手から順に各手数を出力して進む
		for ( i=1 ; i<=tekazu ; i++) {
			MyMove = (KifuMove) node.VecMove.elementAt(i);
			// Colour alternates within a node; odd move indices belong to the node's starting
			// colour.
			SgfMovesProp(MyMove.pos, ( ((i%2)>0) == kuro), true);
			// 現手数iから分岐する子節が有る場合だけ'('を追加する
			for (int j=1 ; j<=NodeCount ; j++ ) {
				if ( ((KifuNode) LeafNode.elementAt(j)).parent == idx
						&& ((KifuNode) LeafNode.elementAt(j)).pos == i  ) {
					// Opens a parenthesis only once per move index, even when several children
					// branch there; the closing loop below handles the rest.
					SpaceStr += "   ";
					SgfKifu +="\n"+SpaceStr+"(" ;
					break;
				}
			}
		}

		// 手数の多い方から、各手数で分岐する子節をたどる
		for ( i=tekazu; i>=1 ; i-- ) {
			int k=0 ;
			for (int j=1 ; j<=NodeCount ; j++ ) {
				if ( ((KifuNode) LeafNode.elementAt(j)).parent == idx
						&& ((KifuNode) LeafNode.elementAt(j)).pos == i ) {
					k++;
					if ( k==1 ) {
						SgfKifu +="\n"+SpaceStr+")" ;
						SgfKifu +="\n"+SpaceStr + "(";
					} else { // branch
						SpaceStr += "   ";
						SgfKifu +="\n"+SpaceStr+"(" ;
					}
					SgfTreeStr3(j);
					SgfKifu +="\n"+SpaceStr+")" ;
					// Only strips indent when at least three spaces are present, so the root level
					// never goes negative.
					if ( SpaceStr.length()>2 ) SpaceStr = SpaceStr.substring(3);//remove
				}
			}
		}
	}	 // SgfTreeStr3

	public void SgfMovesProp(int pos ,boolean stone, boolean move) {
		if ( move ) {
			SgfKifu += "\n"+SpaceStr+(stone? ";B[":";W[") +KifuTbl[pos/21]+KifuTbl[pos%21]+"]ID["+Integer.toString(MyMove.id)+"]";
			if ( MyMove.move_time>0 ) SgfKifu += "TL["+Integer.toString(MyMove.move_time)+"]";
			// Remaining time is stored in hundredths and written in whole seconds, e.g. 12345
			// becomes BL[123].
			if ( MyMove.rest_time>0 ) SgfKifu += (stone ? "BL":"WL")+"["+Integer.toString(MyMove.rest_time/100)+"]";
		}
		if ( !"".equals(MyMove.linkstr) ) SgfKifu += "HL["+MyMove.linkstr+"]";
		if ( !"".equals(MyMove.markstr) )  {
			SgfKifu += "MK["+MyMove.markstr+"]";
			SgfKifu += StringReplace(SgfKigoStr(MyMove.markstr), "\n", "", true); // 記号の詳細
		}
		if ( !"".equals(MyMove.comment) ) SgfKifu += "C["+MyMove.comment+"]";

		if ( !"".equals(MyMove.inidata) ) {
			SgfKifu += StringReplace(StringReplace(MyMove.inidata, "\n", "", true), ",", "][", true);  // board-setup
		}
	} // SgfMovesProp

	public int CheckChild(int pos) {
		// The branch index to match is the number of moves played in this node, one less when not
		// in oyaMode.
		int k, next, free=Tekazu-Haiti-(oyaMode ? 0 : 1);
		for ( k=NodeCount ; k>0 ; k-- ) { // 新しい枝から
			MyNode = (KifuNode) LeafNode.elementAt(k); // 節根を含まない
			if ( MyNode.parent == CurrentNodeId ) {
				if ( MyNode.pos == free && MyNode.VecMove.size()>1) {
					next = ((KifuMove) MyNode.VecMove.elementAt(1)).pos;
					if (next>0) { // 普通
						if ( next == pos ) {
							return k;
						}
					} else { // 場外
						if ( MyNode.VecMove.size()>2 ) {
							if ( pos == 0
									|| ((KifuMove) MyNode.VecMove.elementAt(2)).pos == -pos ) {
								return k;
							}
						}
					}
				}
			}
		}
		return 0 ;
	}

	public int CheckOrder(int pos) {
		for ( int i=RootHaiti ; i>0 ; i-- ) {
			if ( MovePos[i]==pos ) return i;
		}
		return 0;
	}

	public void FixOrder(int index) {
		for ( int k=1 ; k<=RootHaiti ; k++) {
			// Shifts every later setup stone down one slot, overwriting the entry at index; the
			// last slot is left as it was and is dropped when RootHaiti is decremented.
			if (k>index) {
				MovePos[k-1] = MovePos[k];
				HaitiIsKuro[k-1] = HaitiIsKuro[k];
			}
		}
	}

	public boolean InitAdd(int mode,int pos, String mark) {
		// Makes room at RootHaiti+1 by moving all later entries one slot back; the array holds
		// 500, so AllMoves must stay below 499.
		for ( int i=AllMoves ; i>RootHaiti; i-- ) {
			MovePos[i+1] = MovePos[i]; // 着手を一つ後へずらす
		}
		// Must run before the counters change, because the mark is attached to the current move
		// index Tekazu-Haiti.
		AddCurMark(pos, mark);
		Tekazu += 1; Haiti += 1; RootHaiti +=1;  AllMoves += 1;
		HaitiIsKuro[RootHaiti] = ( mode==1 );
		((KifuNode) LeafNode.elementAt(0)).pos+=1;
		MovePos[RootHaiti] = pos;
		CD[pos] = mode;
		return true;
	}

	public boolean InitChange(int mode,int pos, String mark) {
		int index=CheckOrder(pos);
		if (index==0) return false;
		AddCurMark(pos, mark);
		HaitiIsKuro[index] = !HaitiIsKuro[index];
		CD[pos] = mode;
		return true;
	}

	public boolean InitDel(int pos) {
		int index=CheckOrder(pos);
		if (index==0) return false;
		// Clears any mark at the point before the counters shrink, for the same index reason as in
		// InitAdd.
		AddCurMark(pos, "");
		FixOrder(index);
		for ( int i=RootHaiti+1 ; i<=AllMoves ; i++ ) {
			MovePos[i-1] = MovePos[i]; // 着手を一つ前へずらす
		}
		CD[pos] = 0;
		Tekazu -= 1; Haiti -= 1; RootHaiti -=1;  AllMoves -= 1;
		((KifuNode) LeafNode.elementAt(0)).pos-=1;
		return true;
	}

	public boolean HasCurMark(int pos) {
		KifuMove move = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu-Haiti);
		String mark = ""+KifuTbl[pos/21]+KifuTbl[pos%21];
		return move.markstr.indexOf(mark) > -1;
	}

	public void AddCurMark(int pos, String mark) {
		KifuMove move = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu-Haiti);
		String now = move.markstr;
		int pt;
		String crd = ""+KifuTbl[pos/21]+KifuTbl[pos%21];
		// A match at index 0 is treated as not found; each entry is symbol plus coordinate, so a
		// coordinate always sits at index 1 or later.
		if ( (pt=now.indexOf(crd)) > 0 ) { // 当該pos上に印が有った
			if ( "".equals(mark) ) {
				// Drops the symbol and coordinate, then collapses the doubled comma and trims edge
				// commas.
				now = StringReplace(now.substring(0,pt-1)+now.substring(pt+2),",,",",",false);
				now = LeafXml.charTrim(now,',');
			} else now = now.substring(0,pt-1)+mark.substring(0,1)+crd+now.substring(pt+2);
		} else if ( !"".equals(mark) ) now += (now.length()>2?",":"")+mark.substring(0,1)+crd; // 追加の場合 「,」必要
		move.markstr = now;
	}

	public boolean InitInput(int pos,boolean mode, String iniStr) {
		// Setup edits go to the root only when no moves have been played and no branch setup
		// exists.
		if ( (Haiti==RootHaiti) && (Tekazu==Haiti) ) {
			return RootInput(pos, mode, iniStr);
		} else {
			return moveInput(pos, mode, iniStr);
		}
	}

} // class
/*------------------------------------------------------------------------------*/
