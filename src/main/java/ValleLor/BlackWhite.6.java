package ValleLor;
import java.util.Vector;

/** ******************************************
	黒石白石の各種設定・手順の読み取り部分
 **/

public class BlackWhite{

	boolean oyaMode = true;
	int BanSize;
	int Tekazu;
	int Haiti;									//置石の数
	int RootHaiti;
	boolean RootKuroSaki;
	int LastIndex;
	int AllMoves;
	int StartNum = 1;
	int AdvanceMove;
	int MoveIdNum;
	int[] MovePos = new int[500];
	int YonCount;
	int YonCount2;
	int[] ChildPos = new int[362];				//[0]は分岐の数
	boolean[] HaitiIsKuro = new boolean[362];
	int[] CD = new int[441];
	int[] ED = new int[441];					//連の検査済みの印
	int[] ShapeCd = new int[441];
	boolean KuroSaki;
	static final char[] KifuTbl = {'t', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't'};
	String MoveMese;
	String WorkStr;
	int NodeCount;
	int CurrentNode;
	int CurrentNodeId;
	Vector SgfProp = new Vector<>();
	Vector LeafNode = new Vector<>();
	KifuNode MyNode;
	KifuNode WorkNode;
	KifuMove MyMove;

	/** 一手の情報 */
	class KifuMove{
		int pos;
		int id;
		int move_time = 0;
		int rest_time = 0;
		String comment;
		String linkstr;
		String markstr;
		String inidata;

		public KifuMove(int pos, int id, int move_time, int rest_time, String comment, String linkstr, String markstr,
				String inidata){
			this.pos = pos;
			this.id = id;
			this.move_time = move_time;
			this.rest_time = rest_time;
			this.comment = comment;
			this.linkstr = linkstr;
			this.markstr = markstr;
			this.inidata = inidata;
		}
	}

	/** 節点 (VecMoveの[0]は空の手) */
	class KifuNode{
		int parent;
		int pos;
		int index;
		boolean first_child;
		Vector VecMove = new Vector<>();

		public KifuNode(int parent, int pos, int index, boolean first_child){
			this.parent = parent;
			this.pos = pos;
			this.index = index;
			this.first_child = first_child;
			VecMove.addElement(new KifuMove(0, 0, 0, 0, "", "", "", ""));
		}
	}

	/** 石の無い点の記号・分岐の文字 */
	public String txtAkiMark(int pos){
		String Mark = GetMarkStr();
		String Abc;
		int i, j, k, n;
		boolean IsLast;

		if (Mark.length() > 0){
			// Board points are indexed as row*21+column; each coordinate maps through KifuTbl to a
			// two-letter key, and a mark's symbol is the one character just before that key, so a
			// match at index 0 has no symbol and is ignored.
			i = Mark.indexOf("" + KifuTbl[pos/21] + KifuTbl[pos%21]);
			if (i > 0){
				Abc = Mark.substring(i-1, i);
				// A one-byte symbol is padded with a space so every cell keeps the same width on
				// the text board.
				if (Abc.getBytes().length == 1){ Abc = Abc + " ";}	//半角は空白で補う
				return Abc;
			}
		}
		// ChildPos[0] holds the branch count and ChildPos[1..count] the branch points; the loop
		// reads them from the last entry back to the first.
		i = ChildPos[0];
		if (i > 0){
			Abc = LeafShow.AbcTable;
			if (Abc.indexOf("ABC") > -1){
				Abc = "\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f\uff30\uff31\uff32\uff33\uff34\uff21";
			}else if (Abc.indexOf("abc") > -1){
				Abc = "\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a";
			}
			// When the current move is not the last, letter 0 is kept for the main line's next
			// move, so branch letters start at 1.
			IsLast = (Tekazu == AllMoves);
			if (oyaMode && !IsLast && pos == MovePos[Tekazu+1]){ return Abc.substring(0, 1);}	//本線の次の手
			j = i;
			k = IsLast ? 0 : 1;
			while (j > 0){
				if (pos == ChildPos[j]){
					// Without oyaMode the main-line letter is not reserved, so each branch moves
					// down by one letter.
					n = oyaMode ? k : k - 1;
					return Abc.substring(n, n+1);
				}
				j--;
				k++;
			}
		}
		return "";
	}

	/** 石の上の記号 */
	public String TextBoardGetMark(int pos, boolean IsKuro){
		String Mark = GetMarkStr();
		// Same lookup as txtAkiMark: the symbol sits one character before the point's two-letter
		// key.
		int i = Mark.indexOf("" + KifuTbl[pos/21] + KifuTbl[pos%21]);
		String Reply;

		if (i > 0){
			Reply = Mark.substring(i-1, i);
			if (IsKuro){								//黒石は塗りつぶしの記号
				if (Reply.equals("\u25a1")){
					Reply = "\u25a0";
				}else if (Reply.equals("\u2606")){
					Reply = "\u2605";
				}else if (Reply.equals("\u25ce")){
					Reply = "\u266a";
				}else if (Reply.equals("\u25bd")){
					Reply = "\u25bc";
				}else if (Reply.equals("\u25b3")){
					Reply = "\u25b2";
				}else if (Reply.equals("\u25c7")){
					Reply = "\u25c6";
				}
			}else if (Reply.equals("\u25cb")){
				Reply = "\u25ce";
			}
		}else{
			// A stone with no mark falls back to a plain filled or hollow circle for its colour.
			Reply = IsKuro ? "\u25cf" : "\u25cb";
		}
		return Reply;
	}


	/**
	 * Rebuilds ShapeCd from the first LastTeban moves: points off the BanSize board become -50
	 * walls, black is 1 and white is 5, so 4^color gives the opposite colour (1^4=5, 5^4=1).
	 */
	public void MakeShape(int LastTeban, int FromTeban, boolean IsLastBlack){
		int i,color;

		for(i=0; i < 441; i++){
			if (i/21 < 1 || i/21 > BanSize || i%21 < 1 || i%21 > BanSize){
				ShapeCd[i] = -50;							//walls
			}else{
				ShapeCd[i] = 0;								//空点
			}
		}
		for (i=1; i <= LastTeban; i++){
			if (MovePos[i] != 0){
				// Moves up to FromTeban are setup stones and take their colour from HaitiIsKuro;
				// later moves alternate colour, starting from the side IsLastBlack picks.
				if (i > FromTeban){
					if (IsLastBlack == ((i-FromTeban)%2 > 0) )	{color = 1;} else {color = 5;}
					ShapeCd[ MovePos[i] ] = color;
					// After each played stone, the opponent groups touching it are checked for
					// capture.
					MakeShape1(4^color, MovePos[i] );
				}else{
					ShapeCd[ MovePos[i] ] = (HaitiIsKuro[i]) ? 1 : 5;
				}
			}
		}
	}
	/**
	 * Checks each of the four neighbours (±21 is a row, ±1 a column) that holds colour; a group
	 * with no liberty is removed, otherwise its ED marks are cleared.
	 */
	public void MakeShape1(int color, int pos){
		if ( ShapeCd[pos+21] == color ){
			if (MakeShape2(pos+21)){ MakeShape3(pos+21);} else{ EdOk(pos+21);}
		}
		if ( ShapeCd[pos-21] == color){
			if (MakeShape2(pos-21)){ MakeShape3(pos-21);} else{EdOk(pos-21);}
		}
		if ( ShapeCd[pos+1] == color){
			if (MakeShape2(pos+1)){ MakeShape3(pos+1);} else{EdOk(pos+1);}
		}
		if ( ShapeCd[pos-1] == color){
			if (MakeShape2(pos-1)){ MakeShape3(pos-1);} else{EdOk(pos-1);}
		}
	}
	/**
	 * Flood search that marks the group in ED and returns true only if no stone of the group
	 * touches an empty point. ED must be all zero before the first call.
	 */
	public boolean MakeShape2(int pos){
		ED[pos] = 1;
		if (ShapeCd[pos+21] == 0 || ShapeCd[pos-21] == 0 || ShapeCd[pos+1] == 0 || ShapeCd[pos-1] == 0		//空点アリ
			|| ((ED[pos+21] == 0) && (ShapeCd[pos+21] == ShapeCd[pos]) && (MakeShape2(pos+21) == false))	//連
			|| ((ED[pos-21] == 0) && (ShapeCd[pos-21] == ShapeCd[pos]) && (MakeShape2(pos-21) == false))
			|| ((ED[pos+1] == 0) && (ShapeCd[pos+1] == ShapeCd[pos]) && (MakeShape2(pos+1) == false))
			|| ((ED[pos-1] == 0) && (ShapeCd[pos-1] == ShapeCd[pos]) && (MakeShape2(pos-1) == false))){
				return false;
		}else{
			return true;
		}
	}
	/**
	 * Removes a captured group: clears ShapeCd and ED for every point the search marked.
	 */
	public void MakeShape3(int pos){
		ShapeCd[pos] = ED[pos] = 0;
		if (ED[pos+21] != 0){MakeShape3(pos+21);}
		if (ED[pos-21] != 0){MakeShape3(pos-21);}
		if (ED[pos+1] != 0){MakeShape3(pos+1);}
		if (ED[pos-1] != 0){MakeShape3(pos-1);}
	}
	/**
	 * Clears the ED marks left by a search that found a liberty, so the next search starts clean.
	 */
	public void EdOk(int pos){
		ED[pos] = 0;
		if (ED[pos+21] > 0){EdOk(pos+21);}
		if (ED[pos-21] > 0){EdOk(pos-21);}
		if (ED[pos+1] > 0){EdOk(pos+1);}
		if (ED[pos-1] > 0){EdOk(pos-1);}
	}


	/***      DeleteTeban     *******/

	/** 削除するまえに */
	public void DelPreCheck(){
		int i;

		// YonCount counts the nodes to delete and YonCount2 the moves to delete, so the caller can
		// report both before DelMoves runs.
		YonCount = YonCount2 = 0;
		// At the first move of a branch node, the whole node goes; otherwise every move from here
		// on goes, together with the child branches that start at those moves.
		if (!(Tekazu - Haiti < 2 && CurrentNode > 0)){
			// Setup stones are not deleted, so when nothing has been played yet the range starts
			// at the first real move.
			if (Tekazu == Haiti){i = Tekazu + 1;} else {i = Tekazu;}
			for (; i <= AllMoves; i++){
				YonCount2++;
				for (int j=NodeCount; j>0; j--){
					MyNode = (KifuNode) LeafNode.elementAt(j);
					if ( (MyNode.parent == CurrentNodeId) && (MyNode.pos == i - Haiti)){
						DelPreCheck1();
					}
				}
			}
		}else{
			MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
			DelPreCheck1();
		}
	}

	/** 次の節点 */
	public void DelPreCheck1(){
		YonCount++;
		YonCount2 += MyNode.VecMove.size()-1;
		// first_child is reused as the delete mark that DelNodes reads.
		MyNode.first_child = true;
		DelPreCheck2(MyNode.index);
	}

	/** 削除する子節点 */
	public void DelPreCheck2(int Cindex){
		int i;

		for (i=NodeCount; i>0; i--){
			if ( ((KifuNode) LeafNode.elementAt(i)).parent == Cindex){
				YonCount++;
				YonCount2 += ((KifuNode) LeafNode.elementAt(i)).VecMove.size()-1;
				((KifuNode) LeafNode.elementAt(i)).first_child = true;	//削除の目印
				DelPreCheck2(((KifuNode) LeafNode.elementAt(i)).index);
			}
		}
	}

	/** 最終手の削除 */
	public boolean DelLastMove(){
		// Only the last move of a line with no branches can be removed this way; the first move of
		// a branch node is also refused.
		if (ChildPos[0] > 0 || Tekazu != AllMoves || CurrentNode > 0 && Tekazu - Haiti < 2){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		// Index 0 of VecMove is the empty move, so the last element is always a real move when
		// this runs.
		MyNode.VecMove.removeElementAt(MyNode.VecMove.size()-1);
		AllMoves--;
		SetNodeMove(CurrentNode, AllMoves - Haiti);
		if (NodeCount == 0){MoveIdNum--;}
		return true;
	}

	/** 削除実行 */
	public boolean DelMoves(boolean OkBtn){
		int i,basei, savepos;
		boolean BaseNode = false;

		if (!OkBtn){
			// Cancel: clears every delete mark set by DelPreCheck.
			for (i=NodeCount; i>0; i--){((KifuNode) LeafNode.elementAt(i)).first_child = false;}
		}else{
			// The parent and branch point are saved first because DelNodes may remove the current
			// node.
			basei = ((KifuNode) LeafNode.elementAt(CurrentNode)).parent;
			savepos = ((KifuNode) LeafNode.elementAt(CurrentNode)).pos;
			if (Tekazu - Haiti < 2 && CurrentNode > 0){	//節点ごと削除
				BaseNode = true;
			}

			if (!BaseNode){
				MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
				if (Tekazu == Haiti){i = Tekazu + 1;} else {i = Tekazu;}
				for (; i <= AllMoves; i++){
					MyNode.VecMove.removeElementAt(MyNode.VecMove.size()-1);
				}
				AllMoves--;
				SetNodeMove(CurrentNode, AllMoves - Haiti);
				if (NodeCount == 0){MoveIdNum--;}
			}
			DelNodes();
			if (BaseNode){
				// After a whole branch node is removed, the display goes back to the parent line
				// at the branch point.
				i = VecNodeIndex( basei );
				SetNodeMove( i, savepos );
			}
			ReadMoveMese();
			ReadChild1();
		}
		return OkBtn;
	}

	/******  DelNodes  ******/

	/** Node削除 */
	public void DelNodes(){
		int i;

		// Walks backwards so removing an element does not shift the indexes still to be visited;
		// index 0 is the main line and is never removed.
		for (i = NodeCount; i > 0; i--){
			if ( ((KifuNode) LeafNode.elementAt(i)).first_child ){	//削除の目印
				LeafNode.removeElementAt(i);
				NodeCount--;
			}
		}
	}

	/** 分岐と本線の入れ替え */
	public boolean SwapLeaf(){
		int i,j,k,swapbufcnt,oldpos,oldbase;
		KifuNode basenode;

		if (CurrentNode == 0){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		oldbase = MyNode.parent;
		i = VecNodeIndex(oldbase);
		basenode = (KifuNode) LeafNode.elementAt(i);				//base node
		oldpos = MyNode.pos;
		swapbufcnt = MyNode.VecMove.size();
		// k-1 is the number of base-line moves after the branch point; they are appended to this
		// branch.
		k = basenode.VecMove.size() - oldpos;
		for (j=1; j<k; j++){
			MyNode.VecMove.addElement((KifuMove)basenode.VecMove.elementAt(j+oldpos));
		}
		for (j=1; j<swapbufcnt; j++){
			// k == 1 means the branch point is the base line's last move, so the branch moves are
			// simply appended.
			if (k == 1){
				basenode.VecMove.addElement((KifuMove)MyNode.VecMove.elementAt(j));		//tail
			}else{
				basenode.VecMove.insertElementAt((KifuMove)MyNode.VecMove.elementAt(j),oldpos+j);
			}
		}
		// The original tail of the base line, now copied into the branch node, is cut from the
		// base.
		for (j=k-1; j>0; j--){
		basenode.VecMove.removeElementAt(basenode.VecMove.size()-1);		//del basecnt
		}
		for (j=swapbufcnt-1; j>0; j--){MyNode.VecMove.removeElementAt(1);}	//del swapbufcnt

		// Three passes move the children: this node's own children are marked, the base's children
		// past the branch point are moved here, then the marked ones go to the base with their
		// positions shifted by oldpos.
		for (j=NodeCount; j>0; j--){							//自分の子ノードに印
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			if(WorkNode.parent != MyNode.index){continue;}
			WorkNode.first_child = true;
		}
		for (j=NodeCount; j>0; j--){							//分岐点以降の子ノードを付け替え
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			if(WorkNode.parent != basenode.index || WorkNode.pos <= oldpos){continue;}
			WorkNode.parent = MyNode.index;
			WorkNode.pos = WorkNode.pos - oldpos;
		}
		for (j=NodeCount; j>0; j--){
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			if (!WorkNode.first_child){continue;}
			WorkNode.first_child = false;
			WorkNode.parent = oldbase;
			WorkNode.pos += oldpos;
		}

		// An empty branch is dropped, and the index of the base node is looked up again because
		// removal shifts the vector.
		if (k == 1){
			LeafNode.removeElementAt(CurrentNode);
			NodeCount--;
			i = VecNodeIndex(oldbase);
		}
		SetNodeMove( i, oldpos+Tekazu-Haiti );
		return true;
	}


	/****  InsMoves_bt   ******/

	/** 盤面からの手順の挿入 */
	public boolean InsMoves(Vector IMoves){
		int i,j;

		i = IMoves.size();
		if (i == 0){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		// At the end of the line the moves are appended; otherwise they are inserted mid-line.
		if (Tekazu == AllMoves){	//最終手の場合
			for (j=0; j < i; j++){
				int p = ((Integer)(IMoves.elementAt(j))).intValue();
				MyNode.VecMove.addElement(new KifuMove(p, ++MoveIdNum, 0,0,"","","",""));
				MovePos[Tekazu+j+1] = p;
			}
			AllMoves += i;
			MoveAhead(i);
			return true;
		}else{
			/*** 既存他kifuとの重複検査 ***/
			j = ((Integer)IMoves.elementAt(0)).intValue();
			// Refuses the insert if a branch at this point already starts with the same first
			// move.
			for (int k=NodeCount; k>0; k--){
				WorkNode = (KifuNode) LeafNode.elementAt(k);
				if( (WorkNode.parent == CurrentNodeId )
					&&( WorkNode.pos == Tekazu-1 ) 
					&&( ((KifuMove) WorkNode.VecMove.elementAt(1)).pos == j)) {return false;}
			}
			/*** 挿入の実体 ***/
			if (i % 2 > 0){i--;}
			for (j=0; j < i; j++){
				MyNode.VecMove.insertElementAt(new KifuMove(((Integer)(IMoves.elementAt(j))).intValue(), ++MoveIdNum, 0,0,"","","",""), Tekazu-Haiti+j+1);
			}
			// Shifts the later main-line positions up by i before the inserted moves are written
			// into the gap.
			for (j = AllMoves; j > Tekazu; j--){MovePos[j+i] = MovePos[j];}
			for (j = i; j > 0; j--){MovePos[Tekazu + j] = ((Integer)(IMoves.elementAt(j-1))).intValue();}
			YonCount = i;
			// Branches at or after the insertion point move along by the inserted count.
			for (j = NodeCount; j > 0; j--){
				WorkNode = (KifuNode) LeafNode.elementAt(j);
				if( (WorkNode.parent != CurrentNodeId )
					|| ( WorkNode.pos < Tekazu-Haiti ) 
					) {continue;}
				WorkNode.pos += YonCount;
			}
			AllMoves += i;
			MoveAhead(i);
			return true;
		}
	}


	/** ***** EditMoveProp ***** */

	/** 着手のコメント修正 */
	public boolean EditMoveProp(String Comstr, String Linkstr, String Markstr){
		MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti);
		// Quote, angle bracket and ']' characters are replaced with full-width forms so the
		// comment cannot break the XML attribute or SGF value it is written into.
		Comstr = StringReplace(StringReplace(StringReplace(StringReplace(StringReplace(Comstr, "\"", "”", true), "'", "’", true), "<", "＜", true), ">", "＞", true), "]", "］", true);

		MyMove.comment = Comstr;
		MoveMese = Comstr;
		MyMove.linkstr = Linkstr.trim();
		MyMove.markstr = LeafXml.charTrim( Markstr.trim(), ',' );
		return true;
	}


	/*************************
	すべて           <main>
	***********************/

	/** 全ての手順 */
	public String XmlMainAll(){
		int i;
		String Reply = "";

		MyNode = (KifuNode) LeafNode.elementAt(0);
		i = MyNode.VecMove.size();
		// Size 1 means only the empty move at index 0, so no <main> element is written.
		if (i < 2){ return "";}
		Reply = Reply + "\n\n<main>";

		for (int j=1; j<i; j++){
			MyMove = (KifuMove) MyNode.VecMove.elementAt(j);
			Reply = Reply + XmlMainGetStr();
		}
		Reply += "\n</main>";
		return Reply;
	}


	/** 現在の棋譜 <kifu> */
	public String XmlKifuCur( boolean MotoMode, String blackname, String whitename ){
		boolean IsKuro;
		int HaityokuMode;
		String Reply;

		HaityokuMode = 0;
		// Export from the root applies only inside a branch; on the main line the current position
		// is used.
		if (MotoMode && CurrentNode > 0){
			IsKuro = RootKuroSaki;
			HaityokuMode = 1;
		}else{
			IsKuro = KuroSaki;
		}
		if (IsKuro){
			Reply = XmlKifuHead( "black", blackname, whitename );
		}else{
			Reply = XmlKifuHead( "white", blackname, whitename );
		}

		Reply = Reply + XmlInfoStr( false );
		if (HaityokuMode != 0){
			Reply = Reply + XmlHaitiMoto();
			Reply = Reply + XmlMainCur1();
		}else{
			Reply = Reply + XmlHaitiCur();
			Reply = Reply + XmlMainCur2();
		}

		Reply = Reply + XmlSettingStr();
		Reply = Reply + "\n\n" + "</kifu>\n\n" + "</igo>";
		return Reply;
	}

	/** ルートの置石 */
	public String XmlHaitiMoto(){
		String Reply = "";
		String cstr;
		int i2 = 0;	//cr

		if( RootHaiti == 0 ){return "";}
		for (int i=1; i<=RootHaiti;i++){
			if(HaitiIsKuro[i]){cstr = "B[";}else{cstr = "W[";}
			Reply = Reply + cstr;
			Reply = Reply+ KifuTbl[MovePos[i]/21] + 
					KifuTbl[MovePos[i]%21] + 
					'\u005d';
			// A newline is inserted after every tenth stone.
			if( i2++ > 8 ){ i2 = 0;Reply = Reply + "\n";}
		}
		if (RootHaiti > 10){ Reply = "\n" + Reply + "\n";}
		return "\n" + "\n" + "<init" + " data=" + "\"" + Reply + "\"" + " />";
	}

	/** 現在の節点の置石 */
	public String XmlHaitiCur(){
		int j,i2, k;
		String Reply = "";
		String cstr;

		if (Haiti == 0){return "";}
		k = Tekazu - Haiti;
		// Goes back to the node's base position so CD holds only the setup stones (1 black, other
		// positive values white), then goes forward again.
		MoveBack( k );						//基準局面に戻す
		for( i2 = 0, j=22; j < LastIndex; j++ ){
			if (CD[j] < 1){continue;}
			if (CD[j] == 1){cstr = "B[";}else{cstr = "W[";}
			Reply += cstr;
			Reply += "" + KifuTbl[j/21]+ KifuTbl[j%21] + '\u005d';
			if( i2++ > 8 ){ i2 = 0;Reply += "\n";}
		}
		MoveAhead(k);
		if (Reply.indexOf("\n") > 0){ Reply = "\n" + Reply + "\n";}
		return "\n" + "\n" + "<init" + " data=" + "\"" + Reply + "\"" + " />";
	}


	/*************************************
	<setting
	***********************************/

	public String XmlSettingStr(){
		String Reply = "";

		if (StartNum != 1){
			Reply = Reply + "start_number=\"" + Integer.toString(StartNum) + "\"" + " ";
		}
		if (AdvanceMove != 0){
			Reply = Reply + "advance_moves=\"" + Integer.toString(AdvanceMove) +
					"\"";
		}else{
			// show_id is written only when the position is past the start.
			if ( CurrentNode > 0 || Tekazu > Haiti){
				Reply = Reply + "show_id=\"" + Integer.toString(GetMoveId()) + "\"";
			}
		}
		if ("".equals(Reply)){ return "";}
		return "\n\n" + "<setting" + " " + Reply + " />";
	}


	/************************************
	<info
	**********************************/

	public String XmlInfoStr( boolean Hantei ){
		int j;
		String Reply = "";

		if (Hantei){
			j = GetHamaCnt( true );
			if (j > 0){Reply = Reply + "\n" + "BH=\"" + Integer.toString(j) + "\"";}
			j = GetHamaCnt( false );
			if (j > 0){Reply = Reply + "\n" + "WH=\"" + Integer.toString(j) + "\"";}
		}

		for (int i=0;i<SgfProp.size(); i++){
			WorkStr = (String) SgfProp.elementAt(i);
			if("".equals(WorkStr)){continue;}
			// GC is skipped here because the root comment is written from the root move below.
			if (WorkStr.startsWith("GC")){continue;}	//ルートコメント
			WorkStr = StringReplace(WorkStr,"[","=\"",false);
			Reply = Reply + StringReplace("\n" + WorkStr,"]","\"",false);
		}
		MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0);
		if (!"".equals(MyMove.linkstr) ){
			Reply = Reply + "\n" + "HL=\"" + MyMove.linkstr + "\"";
		}
		if (!"".equals(MyMove.markstr) ){
			Reply = Reply + "\n" + "MK=\"" + MyMove.markstr + "\"";
		}
		if (!"".equals(MyMove.comment) ){
			Reply = Reply + "\n" + "GC=\"" + MyMove.comment + "\"";
		}
		if (!"".equals(Reply)){Reply = "\n\n" + "<info" + " " + Reply + "\n" + " />";}
		return Reply;
	}

}
