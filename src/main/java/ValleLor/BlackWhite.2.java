package ValleLor;
import java.util.Vector;

public class BlackWhite {
	
	int BanSize;					// 碁盤の大きさ
	int Tekazu;						// 手数
	int Haiti;						// 配置数
	int RootHaiti;					// ルートノードの配置数
	int AllMoves;					// 全部の手数
	int StartNum = 1;				// 開始手番号
	int AdvanceMove;				// 途中からの手数
	int MoveIdNum;					// 手IDカウンタ
	int[] MovePos = new int[500];	// 着手位置[配置状況も含まれる]	
	int KuroByoStart;				// 黒秒読開始手数
	int SiroByoStart;				// 白秒読開始手数
	int KuroByoIndex = 1;			// 黒秒読経過手数
	int SiroByoIndex = 1;			// 白秒読経過手数
	int TaniMove;					// 秒読単位手数
	int YonCount, YonCount2;
	
	Vector VecHama = new Vector();		// 今の手まで
	MoveHama MyHama;		
	boolean[] HaitiIsKuro = new boolean[362];
	// 黒の石はHaitiIsKuro[(1,2,3,...,Haiti)] = true
	// 白の石はHaitiIsKuro[(1,2,3,...,Haiti)] = false
	int[] CD = new int[441];
	boolean KuroSaki;				// KuroSaki = true/false 黒番／白番で開始
	
	// パラメータ
	String WorkStr;
	String SgfTree2;		// SGF２段階読み込み用中間データ
	
	// 分岐手順用良く使うデータ
	int ParaIndex;
	int NodeCount;
	int CurrentNode;
	
	/////////////////////////////////////////////////////////////////////////
	// KifuMoveクラス
	class KifuMove {
		int pos, id, move_time=0, rest_time=0;
		String comment, linkstr, markstr, inidata;
		public KifuMove(int pos, int id, int move_time, int rest_time, 
						String comment, String linkstr, String markstr, String inidata) {
			this.pos = pos; this.id = id;
			this.move_time = move_time;
			this.rest_time = rest_time;
			this.comment = comment; this.linkstr = linkstr;
			this.markstr = markstr; this.inidata = inidata;
		}
	}
	/////////////////////////////////////////////////
	// KifuNodeクラス
	class KifuNode {
		int parent, pos, index;
		boolean first_child;
		Vector VecMove;
		public KifuNode(int parent, int pos, int index, boolean first_child) {
			this.parent = parent; this.pos = pos; this.index = index;
			this.first_child = first_child;
			VecMove = new Vector();
			VecMove.addElement(new KifuMove(0,0,0,0,"","","",""));
		}
	}
	/////////////////////////////////////////////////
	// MoveHamaクラス
	class MoveHama {
		int pos, index;
		boolean iskuro, haskou;
		public MoveHama(int pos, int index, boolean iskuro, boolean haskou) {
			this.pos = pos; this.index = index; 
			this.iskuro = iskuro; this.haskou = haskou;
		}
	}
	// 変数
	Vector LeafNode = new Vector();
	KifuMove MyMove;

	/****************************************************************
	*  SGF 読み込み	-- マークの読み込み --
 	*****************************************************************/
	public void SgfReadKigo(String daten, int currentnode, int movenum){
		if ("".equals(daten)) return;
		// ● 四角マーク *** SQ[aa][ba][ca][da]
		SgfReadKigo2(daten, "SQ[", "□", currentnode, movenum);
		// ● 星マーク *** ST[aa][ba][ca][da]
		SgfReadKigo2(daten, "ST[", "☆", currentnode, movenum);
		// ● 丸マーク *** CR[aa][ba][ca][da]
		SgfReadKigo2(daten, "CR[", "○", currentnode, movenum);
		// ● 三角マーク *** RT[aa][ba][ca][da]
		SgfReadKigo2(daten, "RT[", "▽", currentnode, movenum);
		SgfReadKigo2(daten, "TR[", "△", currentnode, movenum);
		// ● 菱形 (ダイヤ) *** LO[aa][ba][ca][da]
		SgfReadKigo2(daten, "LO[", "◇", currentnode, movenum);
		// ● ×印 *** MA[aa][ba][ca][da]	
		SgfReadKigo2(daten, "MA[", "×", currentnode, movenum);
		// ● LB[ab:数字][bb:数字][cb:数字]...
		// mark1 = ab,mark2 = bb,mark3 = cb, .........
		SgfReadKigo2(daten, "LB[", "", currentnode, movenum);
	}
		
	///////////////////////////////////////////////////////////////
	public void SgfReadKigo2(String daten, String keystr, String mark, int currentnode, int movenum){
		int pos1 = daten.indexOf(keystr);
		if (pos1 < 0) return;
		// Skipping only 2 chars leaves WorkStr starting at the "[" that follows the two-letter
		// key, so pos2 = 0 begins on a bracket.
		WorkStr = daten.substring(pos1 + 2);
		String workmark = ((KifuMove)((KifuNode)LeafNode.elementAt(currentnode)).VecMove.elementAt(movenum)).markstr;
		boolean islb = "".equals(mark);
		int addlen = (islb) ? 6 : 4 ;
		int len = WorkStr.length();
		int pos2 = 0;
		// A bracket group is 4 chars ("[aa]") for plain marks and 6 ("[aa:x]") for LB; the loop
		// stops at the first group that does not fit that shape.
		while (WorkStr.charAt(pos2) == '[' && WorkStr.charAt(pos2+addlen-1) == ']'){
			// For LB the label character comes first, then the two-letter point, e.g. "[ab:5]"
			// gives "5ab"; other marks give symbol + point, e.g. "□ab".
			String newmark = (islb) ? (WorkStr.substring(pos2+4,pos2+5)) + (WorkStr.substring(pos2+1,pos2+3)) : mark + (WorkStr.substring(pos2+1,pos2+3)) ;
			// Duplicate marks are not added twice; a comma separator is added only once the list
			// already holds more than two characters.
			if (workmark.indexOf(newmark) < 0) 
				workmark = workmark + ((workmark.length() > 2) ? "," : "" ) + newmark;
			pos2 += addlen;
			// Stops before charAt runs past the end when the last bracket group closes the string.
			if (pos2 + 1 > len) break;
		}
		((KifuMove)((KifuNode)LeafNode.elementAt(currentnode)).VecMove.elementAt(movenum)).markstr = workmark;
	}	

	


	/****************************************************************
	*  SGF 読み込み	-- タグの読み込み --
 	*****************************************************************/
	///////////////////////////////////////////////////////////////
	// 先後を判定する
	// 戻り値 : (true) 先手 / (false) 後手
	///////////////////////////////////////////////////////////////
	public boolean SgfIsKurosaki(String TestGetTag)
	{
		int p1 = TestGetTag.indexOf(";B[");
		int p2 = TestGetTag.indexOf(";W[");
		if (p1 >= 0 || p2 >= 0)
			return ((p1 < 0) ? false : ((p2 < 0) ? true : ((p1 < p2) ? true : false )));
		// With no moves at all, black starts unless a NE[W] or PL[W] tag says white.
		return ((TestGetTag.indexOf("NE[W]") < 0 && TestGetTag.indexOf("PL[W]") < 0) ? true : false );
	}	
	public boolean ReadSgfTag(String DataStr, String KeyWordStr)
	{
		if (LeafXml.ReadData(DataStr, KeyWordStr, "]", 0)) { WorkStr = LeafXml.Data; return true; }
		return false;
	}

	
	
	// ##################################################################
	// ### コマ情報を初期化【AB / AW】  
	// ##################################################################
	public void SgfInitHen(String InitDataStr, boolean kuro) {
		String keyword = (kuro) ? ";AB[" : ";AW[";
		int p1 = 0;
		while ((p1 = InitDataStr.indexOf(keyword, p1)) > -1) {
			// Offsets 4 and 5 are the two coordinate letters right after the four-char keyword
			// ";AB[" or ";AW[".
			int hai_pos = CcTable(InitDataStr.charAt(p1+4), InitDataStr.charAt(p1+5));
			// CcTable returns 0 or less for points it does not accept; those are skipped so Haiti
			// counts only placed stones.
			if (hai_pos > 0){		// 有効な位置のみ配置
				MovePos[++Haiti] = hai_pos;
				// Board cells use 1 for black and 5 for white.
				CD[hai_pos] = ((kuro) ? 1 : 5 );
				HaitiIsKuro[Haiti] = kuro;
			}
			// Advancing by 2 is enough to move past the keyword just found, so the next indexOf
			// finds the following occurrence.
			p1 += 2;
		}
		return;
	}
	
	/////////////////////////////////////////////////////
	// 配置 (AB / AW) を読み込む
	/////////////////////////////////////////////////////
	public void SgfReadInit(String SgfStr) {
		// 布石の有無を調べて AB/AWの有無を調べる
		int p1 = SgfStr.indexOf(";");
		int p2 = SgfStr.indexOf(";", p1+1);
		if (SgfStr.indexOf(";AB[") > -1 || SgfStr.indexOf(";AW[") > -1){
			// 布石あり
			if (p2 < 0 || SgfStr.indexOf(";AB[") < p2) SgfInitHen(SgfStr, true);
			if (p2 < 0 || SgfStr.indexOf(";AW[") < p2) SgfInitHen(SgfStr, false);
		} else {
			// 布石なし [途中からを含む]
			if (p2 < 0 || SgfStr.indexOf("AB[") < p2) SgfReadInit2(SgfStr, true);
			if (p2 < 0 || SgfStr.indexOf("AW[") < p2) SgfReadInit2(SgfStr, false);
		}
		// Setup stones occupy MovePos[1..Haiti], so the move counters start after them and the
		// root node's pos points at the last setup stone.
		RootHaiti = Haiti; Tekazu = Haiti; AllMoves = Haiti;
		((KifuNode)LeafNode.elementAt(0)).pos = RootHaiti;
		return;
	}
	
	// #################################################################
	// ### コマ情報を初期化	【AB / AW 以外】 [途中からを含む]
	// #################################################################
	public void SgfReadInit2(String LeftData, boolean kuro) {
		int len = LeftData.length();
		// 石を配置する
		int p1 = LeftData.indexOf((kuro) ? "AB[" : "AW[" );
		if (p1 > -1){
			p1 += 2;
			while (true) {
				if (LeftData.charAt(p1) != '[') break;
				int hai_pos = CcTable(LeftData.charAt(p1+1), LeftData.charAt(p1+2));
				if (hai_pos > 0){		// 有効な位置のみ配置
					MovePos[++Haiti] = hai_pos;
					CD[hai_pos] = ((kuro) ? 1 : 5 );
					HaitiIsKuro[Haiti] = kuro;
				}
				// Each point entry "[aa]" is 4 chars; a newline between entries is skipped so
				// multi-line AB/AW lists keep being read.
				p1 += 4;
				if (p1 < len && LeftData.charAt(p1) == '\n') {
					// AB文字列が複数行に渡るものを判定する //
					if (++p1 >= len) break;
				} else {
					if (p1 >= len) break;				
				}
			}
		}
	}

	// ##################################################################
	// ### 途中から手番号進行の場合を変換する  
	// ##################################################################
	public String SgfFixAsTag(String SgfStr) {
		if (!ReadSgfTag(SgfStr, "AS[")) return SgfStr;
		String DataStr = WorkStr;
		int p2 = DataStr.indexOf(",");
		if (p2 > -1){
			// AS[n,m]: n moves are folded into setup and numbering restarts at m; a malformed n
			// falls back to 0 and m to 1.
			AdvanceMove = StrToIntDef(DataStr.substring(0, p2), 0);
			StartNum = StrToIntDef(DataStr.substring(p2+1), 1);
			String NewSgfTag = StringReplace(SgfStr, "AS[" + DataStr, "SN[" + Integer.toString(StartNum), false);
			// 開始手番号以前の着手情報を AB/AW に移動する
			int DelMoves = AdvanceMove - Haiti;
			if (DelMoves < 1) return NewSgfTag;
			String blackstr = "";
			String whitestr = "";
			String workstr = NewSgfTag.substring(NewSgfTag.indexOf(";")+1);
			int movecount = 1;
			// Each move is assumed to be ";B[aa]" or ";W[aa]": chars p2+2..p2+5 are "[aa]" and 6
			// chars are cut out per move.
			while ((p2 = workstr.indexOf(";")) > -1 && workstr.length() >= 7){
				// Odd move numbers belong to the side that moves first, so with KuroSaki false
				// move 1 goes to white.
				if (((movecount&1) > 0) == KuroSaki)
					blackstr = blackstr + workstr.substring(p2+2, p2+6);
				else
					whitestr = whitestr + workstr.substring(p2+2, p2+6);
				workstr = workstr.substring(0, p2) + workstr.substring(p2+6);
				movecount++;
				if (movecount > DelMoves) break;
			}
			if (!"".equals(blackstr)){
				// Removed points join an existing AB list right after its "AB", otherwise a new AB
				// list is put before the first remaining ";".
				if ((p2 = workstr.indexOf("AB[")) > -1)
					workstr = workstr.substring(0, p2+2) + blackstr + workstr.substring(p2+2);
				else{
					String SearchStr = "AB" + blackstr;
					if ((p2 = workstr.indexOf(";")) > -1)
						workstr = workstr.substring(0, p2) + SearchStr + workstr.substring(p2);
					else
						workstr = workstr + SearchStr;
				}
			}
			if (!"".equals(whitestr)){
				if ((p2 = workstr.indexOf("AW[")) > -1)
					workstr = workstr.substring(0, p2+2) + whitestr + workstr.substring(p2+2);
				else{
					String SearchStr = "AW" + whitestr;
					if ((p2 = workstr.indexOf(";")) > -1)
						workstr = workstr.substring(0, p2) + SearchStr + workstr.substring(p2);
					else
						workstr = workstr + SearchStr;
				}
			}
			// The leading "(;" was removed by taking the text after the first ";", so it is put
			// back here.
			NewSgfTag = "(;" + workstr;
			return NewSgfTag;
		}
		return SgfStr;
	}

	// #################################################################
	// ### SGFを読み込む	【 ルート用 】
	// #################################################################
	public void SgfReadKifu(String TestGetTag, boolean DelTentaiStr) {
		// Order matters: SGF text fixes, then AS folding, then GC fixes, all before any property
		// or move is read.
		String TestRead = SgfFixSgfGc(SgfFixAsTag(SgfFixStr(TestGetTag)));
		// ルート読み込み
		SgfReadRoodInfo(TestRead);
		// 手ID番号を雑に読み込む
		MoveIdNum = CheckMoveIdNum(TestRead);
		// ReadKifuInfo読み込み
	    ReadKifuInfo(TestRead);
	    // 配置読み込み
	    SgfReadInit(TestRead);
	    // 区切りを整理する
	    TestRead = StringReplace(TestRead,";;",";",true);
		
		// The ";" before setup is dropped so AB/AW stay inside the node text instead of starting a
		// move of their own.
		TestRead = StringReplace(TestRead,";AB[","AB[",true);
		TestRead = StringReplace(TestRead,";AW[","AW[",true);
	    
	    SgfReadMoves(TestRead, DelTentaiStr);
	    
	    // 最初の手のプロパティ読み込み
	    SgfReadFirstMoveProp(TestRead);
		// Marks on the root node go to node 0, move slot 0.
		String workdata = LeafXml.ReadData(TestRead, ";", ";");		// 最初のデータからマークを読み込む
		SgfReadKigo(workdata,0,0);
	
	}

	// #################################################################
	// ### SGFを手単位へ分解して読み込む
	// #################################################################
	// ### 推奨 < CheckMoveIdNum / ReadKifuInfo 
	// #################################################################
	public void SgfReadMoves(String SgfStr0, boolean DelTentaiStr) {
		// 手を取り出して一行にする
		// (xxxxx) という形式にする
		if (!SgfGetMoveData(SgfStr0)) return;
		// 読み込み
		LeafNode.removeAllElements();
		// NodeCount = -1 marks that the first tree read is the root, which starts after the setup
		// stones.
		NodeCount = -1; ParaIndex = 0;	
		while (SgfTree2.indexOf("(;",ParaIndex) > -1){
			// Each call consumes one bracketed tree and advances ParaIndex, so the loop ends when
			// no "(;" remains after it.
			if (NodeCount == -1) SgfReadTree(-1, RootHaiti, false); 	// 初手
			else SgfReadTree(0, 0, false);
		}
		// With DelTentaiStr set, no branch is merged into its parent, so only the main line is
		// kept.
		if (DelTentaiStr){
			// 本譜のみ　Del配列用へ
			for (int i = NodeCount; i > 0; i--)
				((KifuNode)LeafNode.elementAt(i)).first_child = false;
		}
		else SgfReadTree2();
		// 手割れチェック
		KifuFixMain();
	}
	
	public void SgfReadTree(int parent0, int pos0, boolean tentai0) {
		// Read データDataStr --> 
		// LeafNode config 0:parent 1:input_pos 2:index 3:first_child
		NodeCount++;
		// Node index equals its position in LeafNode because nodes are appended as NodeCount
		// grows.
		LeafNode.addElement(new KifuNode(parent0, pos0, NodeCount, tentai0));	// ノードを作成
	
		int myindex = NodeCount;
		int find1, find2;
		
		if (!tentai0) {	// 通常のノード
			// ノードデータ取得
			SgfReadNodeData(myindex, SgfTree2.substring(ParaIndex, SgfTree2.indexOf(";",ParaIndex)), false);
		}
		//// リストの主処理！！ ////
		boolean ahead_child = false;
		while(true) {
			if ((find1 = SgfTree2.indexOf(";",ParaIndex)) < 0) break;
			
			ParaIndex = find1 + 1;
			// ";" が）より先か？
			if ((find2 = SgfTree2.indexOf(")",ParaIndex)) < 0) break;
			
			int minindex = find2;
			int tmp_index = 0;
			// 次の ";" が先か
			if ((tmp_index = SgfTree2.indexOf(";",ParaIndex)) > -1 && tmp_index < minindex) {
				minindex = tmp_index;
			}
			// "(" が先か 
			if ((tmp_index = SgfTree2.indexOf("(",ParaIndex)) > -1 && tmp_index < minindex) {
				minindex = tmp_index;
				ahead_child = true;
			}

			// データを読む
			SgfReadMoveData(myindex, SgfTree2.substring(ParaIndex, minindex),false);
			 
			ParaIndex = minindex;		// 次のパラメータ位置へスキップ
			
			if (ahead_child) {
				// Each "(" before the next ";" or ")" starts a sibling branch; its parent slot is
				// the last move read here.
				while ((tmp_index = SgfTree2.indexOf("(", ParaIndex)) > -1 
						&& tmp_index < SgfTree2.indexOf(";", ParaIndex)
						&& tmp_index < SgfTree2.indexOf(")", ParaIndex)) {
					ParaIndex = tmp_index + 1;		// 次のパラメータへスキップ
					SgfReadTree(((KifuNode)LeafNode.elementAt(myindex)).index, 
								((KifuNode)LeafNode.elementAt(myindex)).VecMove.size() - 1, ahead_child);
					// Only the first branch after a move is marked first_child, which later merges
					// it into the parent's line.
					ahead_child = false;
				}

			}
			find1 = SgfTree2.indexOf(";",ParaIndex);
			find2 = SgfTree2.indexOf(")",ParaIndex);
			
			if (find1 < 0) break;
			// A ")" before the next ";" closes this tree; it is skipped so the caller continues
			// after it.
			if (find1 > find2) {
				ParaIndex = find2 + 1;		// ")" をスキップ
				break;
			}
		}
	}
	

	///////////////////////////////////////////////////////////////////////////////////////////////
	// (;xxx;xxx;xxx)という形に整理する
	public boolean SgfGetMoveData(String STEP1) {
		// All "(;" are removed, then the first "(;" found is used, or "(" is placed before the
		// first ";".
		STEP1 = StringReplace(STEP1,"(;","",false);
		YonCount = STEP1.indexOf(";");
		if (YonCount < 0) return false;
		YonCount2 = STEP1.indexOf("(;");
		if (YonCount2 > -1 && YonCount2 < YonCount) STEP1 = STEP1.substring(YonCount2);
		else STEP1 = "(" + STEP1.substring(YonCount);
		SgfTree2 = STEP1;
		return true;
	}

	public void SgfReadTree2() {
		// STEP1+STEP3-->
		// 分岐の処理(分岐->子をつなぐ)
		// (;xxx;xxx;xxx)　という形式の文字列をタテ／ヨコに配置する木構造データをつくる
		if (NodeCount < 1) return;
		// Runs from the last node down so nested first branches are merged into their parent
		// before the parent merges further up.
		for (int i = NodeCount; i > 0; i--){
			KifuNode MyNode1 = (KifuNode)LeafNode.elementAt(i);
			if (MyNode1.first_child){
				KifuNode MyNode2 = (KifuNode)LeafNode.elementAt(MyNode1.parent);
				int cou2 = MyNode1.VecMove.size();
				int cou3 = MyNode2.VecMove.size() - 1;
				// Slot 0 is the header placeholder and is not copied.
				for (int i2 = 1; i2 < cou2; i2++){
					// 手データを追加
					MyMove = ((KifuMove)MyNode1.VecMove.elementAt(i2)); 
					MyNode2.VecMove.addElement(new KifuMove(MyMove.pos, MyMove.id, MyMove.move_time, MyMove.rest_time,
							MyMove.comment, MyMove.linkstr, MyMove.markstr, MyMove.inidata)); 
				}
				// 子ノードに属しているノードの親を付け替える
				for (int i3 = NodeCount; i3 > i; i3--){
					KifuNode MyNode3 = (KifuNode)LeafNode.elementAt(i3);
					if (MyNode3.parent == i) {
						MyNode3.parent = MyNode1.parent;
						// Children of the merged branch now hang on the parent, so their branch
						// point is shifted by the parent's former move count.
						MyNode3.pos = MyNode3.pos + cou3;
					}
				}
			}
		}
		// 自分自身を除外
		DelNodes();
	}
	
	///////////////////////////////////////////////////////////////////
	// SgfReadNodeData -- ノードデータを読み込む
	///////////////////////////////////////////////////////////////////
	public void SgfReadNodeData(int myindex, String pdat, boolean Ahead) {
		MyMove = (KifuMove)((KifuNode)LeafNode.elementAt(myindex)).VecMove.elementAt(0);
		MyMove.comment = ReadCC(pdat, Ahead); 	// コメント読み込み
		MyMove.linkstr = LeafXml.ReadData(pdat, "HL[", "]" ); 	// リンクURL読み込み ]が含まれる可能性あり
		MyMove.markstr = LeafXml.ReadData(pdat, "MK[", "]" );	// マーク読み込み ]が含まれる可能性あり
	}

	///////////////////////////////////////////////////////////////////
	// SgfReadMoveData -- 手単位データを読み込む
	///////////////////////////////////////////////////////////////////
	public void SgfReadMoveData(int myindex, String pdat, boolean Ahead) {
		int pdat_pos = 0;
		// A move with no "[" gets position 0, which PassHama treats as a pass.
		int bracket_index = pdat.indexOf("[");
		if (bracket_index < 0) pdat_pos = 0;
		else pdat_pos = CcTable(pdat.charAt(bracket_index+1), pdat.charAt(bracket_index+2));
		// Joining "][" into "," lets multi-point AE/AB/AW lists be read as one value.
		String boarddat = StringReplace(pdat, "][", ",", true);
		String addboard = "";
		if (boarddat.indexOf("AE[") > 0) addboard = addboard + "\n" + "AE[" + LeafXml.ReadData(boarddat, "AE[", "]") + "]";
		if (boarddat.indexOf("AB[") > 0) addboard = addboard + "\n" + "AB[" + LeafXml.ReadData(boarddat, "AB[", "]") + "]";
		if (boarddat.indexOf("AW[") > 0) addboard = addboard + "\n" + "AW[" + LeafXml.ReadData(boarddat, "AW[", "]") + "]";
		
		Vector VecList = ((KifuNode)LeafNode.elementAt(myindex)).VecMove;
		
		// 【 ID（手番）　】
		int workid = StrToIntDef(LeafXml.ReadData(pdat, "ID[", "]"), 0);
		int comma_index;
	    
	    VecList.addElement(new KifuMove(
			pdat_pos, 		// 位置データ
			(workid == 0) ? ++MoveIdNum : workid,
			(LeafXml.ReadData(pdat, "TL[", "]", 0)) ?
			StrToIntDef(((comma_index = LeafXml.Data.indexOf(",")) > 0) 
			? LeafXml.Data.substring(0, comma_index) : LeafXml.Data, 0) : 0, 
			ReadRestTime(pdat, myindex),
			ReadCC(pdat, Ahead),
			LeafXml.ReadData(pdat, "HL[", "]" ), 	// リンクURL読み込み ]が含まれる可能性あり
			LeafXml.ReadData(pdat, "MK[", "]" ),	// マーク読み込み ]が含まれる可能性あり
		    addboard));
		// ###############################
		// ## マーク標準 (LB / SQ / CR等)
		// ###############################
		SgfReadKigo(pdat,myindex,((KifuNode)LeafNode.elementAt(myindex)).VecMove.size() - 1);
	}

	// #################################################################
	// ### XML読込 (Leafタグ)
	// #################################################################
	public void XmlReadLeafMove(int myindex, String pdat) {
		// 【 位置 】
		int move_pos = LeafXml.ReadProp (pdat, "pos") ? 
				CcTable(LeafXml.Data.charAt(0), LeafXml.Data.charAt(1)) : 0;
		// 【 ID（手番）　】
		int workid = StrToIntDef(LeafXml.ReadPropStr (pdat, "id"), 0);
		if (workid == 0) workid = ++MoveIdNum;
		Vector VecList = ((KifuNode)LeafNode.elementAt(myindex)).VecMove;
		VecList.addElement(new KifuMove(move_pos, 
				workid, 
				0, 
				0, 
				LeafXml.ReadPropStr (pdat, "text"),
				LeafXml.ReadPropStr (pdat, "link"),
				LeafXml.ReadPropStr (pdat, "mark"),
			    LeafXml.ReadPropStr (pdat, "idat")));
	}

	// ################################################
	// ### コメント読み込み
	// ################################################
	String ReadCC(String pdat, boolean Ahead){
		String str1 = ""; 
		if (Ahead) {
			int p1 = pdat.indexOf("C[");
			if (p1 > -1) {
				str1 = pdat.substring(p1 + 2);
				// For branch starts the comment runs to the last "]", so "]" inside the comment
				// survives.
				int p2 = str1.lastIndexOf("]");
				if (p2 > -1)str1 = str1.substring(0, p2);
			} else return "";
		} else str1 = LeafXml.ReadData(pdat, "C[", "]" );
		// Double quotes are replaced by full-width quotes.
		return StringReplace(str1, "\"", "”", true);	// "を変換！
	}	

	// 秒読みありの場合はそれぞれ 100 * 今の残り時間 + 追加秒読み数 と表記します。
	public int ReadRestTime(String pdat, int myindex){
		// 残り時間取得
		boolean kuro;
		if (LeafXml.ReadData(pdat, "BL[", "]", 0)) kuro = true;
		else if (LeafXml.ReadData(pdat, "WL[", "]", 0)) kuro = false;
		else return 0;
    	return ReadRestTime2(myindex, kuro, StrToIntDef(LeafXml.Data, 0));
	}

	// 秒読み処理
	public int ReadRestTime2(int myindex, boolean kuro, int data){
		// The time left is stored times 100; the low two digits hold the byo-yomi move count.
		// Example: 30 s with 3 moves left is 3003.
		int rest_time = (data * 100);
		if (rest_time == 0) return 0;
		int VecSize = ((KifuNode)LeafNode.elementAt(myindex)).VecMove.size();
		// Size 2 means only the placeholder and this move, so there is no previous time to compare
		// with.
		if (VecSize > 2){
			int last_time = ((KifuMove)((KifuNode)LeafNode.elementAt(myindex)).VecMove.elementAt(VecSize - 2)).rest_time;
			// More time left than before means a byo-yomi period started or restarted, so its move
			// counter resets to 1.
			if (rest_time > last_time){
				if (kuro){
					if (KuroByoStart == 0) KuroByoStart = VecSize;
					else KuroByoIndex = 1;
				}
				else{
					if (SiroByoStart == 0) SiroByoStart = VecSize;
					else SiroByoIndex = 1;
				}
			}
			else{
				if (kuro){
					// The counter stops at TaniMove - 1, so the moves-left part stays at least 1.
					if (KuroByoStart > 0 && KuroByoIndex < TaniMove - 1) KuroByoIndex++;
				}
				else{
					if (SiroByoStart > 0 && SiroByoIndex < TaniMove - 1) SiroByoIndex++;
				}
			}
			if (kuro){
				if (KuroByoStart > 0) rest_time += (TaniMove - KuroByoIndex);
			}
			else{
				if (SiroByoStart > 0) rest_time += (TaniMove - SiroByoIndex);
			}
		}
		return rest_time;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 時間：/ 残り時間：
	public boolean ReadMoveTime(){
		WorkStr = ""; 
		// Tekazu - Haiti gives this move's slot in the current node.
		int move_time = ((KifuMove)((KifuNode)LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti)).move_time;
		int rest_time = ((KifuMove)((KifuNode)LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti)).rest_time;

		if (move_time != 0){
			WorkStr = "\n消費時間 ： " + ((move_time < 60) ? Integer.toString(move_time) 
				: Integer.toString(move_time / 60) + " 分 " + Integer.toString(move_time % 60)) + " 秒";
		}
		if (rest_time != 0){
			// A remainder of 0 means no byo-yomi is counted yet; otherwise the remainder is shown
			// as moves left.
			if (rest_time % 100 == 0)
				WorkStr = WorkStr + "   |   残り時間 ： " 
					+ ((rest_time / 100 < 60)
					? Integer.toString(rest_time / 100) 
					: Integer.toString(rest_time / 6000) + " 分 " + Integer.toString((rest_time / 100) % 60)) 
					+ " 秒 ( 秒読み前 )";
			else
				WorkStr = WorkStr + "   |   残り時間 ： " 
					+ ((rest_time / 100 < 60)
					? (Integer.toString(rest_time / 100) + " 秒 / " 
							+ Integer.toString(rest_time % 100)) 
					: (Integer.toString(rest_time / 6000) + " 分 "
							+ Integer.toString((rest_time / 100) % 60) + " 秒 / " 
							+ Integer.toString(rest_time % 100))) 
					+ "手";
		}

		return (move_time != 0 || rest_time != 0);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//　ハマ判定
	///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean PassHama(int index0) {
	    boolean isHama = false;
	    if (MovePos[index0] == 0) isHama = true;
		else
	    	for (int i = 0; i < VecHama.size(); i++){
	    		MyHama = (MoveHama)VecHama.elementAt(i);
	    		// Only captures recorded at a later move number than index0 count.
	    		if (index0 >= MyHama.index) continue;
	    		// A move whose stone was captured later, or a pass (position 0), counts as a
	    		// capture.
	    		if (MovePos[index0] == MyHama.pos){
					isHama = true; break;
				}
	    	}
	    return isHama;
	}	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// SgfStr文章を作成する
	/////////////////////////////////////////////////////////////////////////////////////////
	public String SgfStr(boolean KuroFirst) {
		String str0 = "(;GM[1]FF[1]SZ[" + Integer.toString(BanSize) + "]";
		str0 = str0 + SgfHaitiStr(KuroFirst);
		str0 = str0 + SgfMovesStr(KuroFirst, false);
		return str0 + "\n)";
	}
	
} // end of public class BlackWhite
