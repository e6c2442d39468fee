/*
 * Keeps a Go game record as a tree of KifuNode objects in LeafNode, each holding a Vector of
 * KifuMove entries, and plays one path of that tree onto the padded board array CD. MovePos lists
 * the current path: setup stones at indices 1..RootHaiti, then moves, with Tekazu marking how far
 * CD has been played and Haiti marking where the current node starts; SetNodeMove rebuilds both
 * from the root, while MoveAhead, MoveProc and IsTumari play moves and remove captured groups. The
 * SGF, XML, NGF, UGF and text-board readers reset the state through BanDataInit and then fill the
 * root node and its branches, and the writers turn the tree or the current path back into those
 * formats. CD holds 0 for an empty point, 1 for black, 5 for white and -50 off the board, so
 * colour ^ 4 gives the other side. Many methods pass results through shared fields such as
 * WorkStr, MyNode, MyMove and LeafXml.Data, so a caller must read each one before the next call
 * overwrites it.
 */
package ValleLor;
import java.util.Vector;
import java.text.SimpleDateFormat;
import java.util.Date;

//基本的な機能
public class BlackWhite {
	/**
	 * Zero is the normal rule: CheckPos and ClickAki then refuse the TD codes 600 and 1501. With
	 * 1, CheckPos also requires the new point to touch a stone of the side to play.
	 */
	int nzFlag;		// RUに"NZ"があれば1、"00"があれば2
	String NextFile 	= "";		// NFの値
	String oriRE		= "";		// ファイルの元のRE値

    /** 盤の大きさ */
    int BanSize;
    /** 盤座標の最大値 */
    int BanLast;

	/**
	 * Index in MovePos of the last entry played onto CD. Setup stones count, so right after
	 * loading it equals RootHaiti.
	 */
	int Tekazu;
	/**
	 * Index in MovePos just before the current node's first move. Tekazu - Haiti is therefore the
	 * offset into the current node's VecMove, where offset 0 is the node's own data entry.
	 */
	int Haiti;

	/**
	 * Number of setup stones, kept in MovePos[1..RootHaiti] with their colours in HaitiIsKuro. The
	 * root node's pos field is kept equal to it.
	 */
	int RootHaiti;
	/**
	 * Captures given by the BH and WH properties or carried over by SetInit1; GetHamaCnt adds them
	 * to the captures counted in VecHama.
	 */
	int RootKuroHama;
	int RootSiroHama;
	/**
	 * Whether black moves first after the setup. KuroSaki is derived from it for each node by
	 * IsNodeKuroSaki.
	 */
	boolean RootKuroSaki;

	/**
	 * Last filled index of MovePos on the current path, so moves Tekazu+1..AllMoves are the
	 * recorded continuation that is not yet played.
	 */
	int AllMoves;
	/**
	 * Highest node id handed out. New nodes take ++NodeIdNum, and KifuFixMain raises it to the
	 * largest index after loading so ids never collide.
	 */
	int NodeIdNum;
	/**
	 * Highest move id in use. New moves take ++MoveIdNum; CheckMoveIdNum seeds it from the ID
	 * values of a loaded file before any moves are created.
	 */
	int MoveIdNum;

	/**
	 * Fixed capacity: AddMove and AddPassMove refuse a move once Tekazu reaches MovePos.length -
	 * 1.
	 */
	int MovePos[] = new int[500];

	/**
	 * Byo-yomi size from OM and OP: TaniMove is the number of moves per period and TaniTime is the
	 * period in seconds.
	 */
	int TaniMove;
	int TaniTime;
	String StartShow;		// 最初のノードを指定
	/**
	 * Indexed 1..RootHaiti in step with MovePos; true marks a black setup stone.
	 */
	boolean HaitiIsKuro[] = new boolean[362];

	// 石の見た目に関わるデータ群 ---------
	int CD[]= new int[441];	// 現在の盤の石状況の2次元データ。19路の場合は、x座標＊21＋y座標で格納
	int TD[]= new int[441];	// 現手数より小さい値の場合、打った時に処理を変える特殊な座標
	/**
	 * Scratch marks for the flood fills in IsTumari and MakeShape2. A point is set to 1 when
	 * visited, so each caller clears the array before a new fill.
	 */
	int ED[] = new int[441];

	/**
	 * Colour of the first move of the current node, not of the game; GetTurn compares the parity
	 * of Tekazu - Haiti against it.
	 */
	boolean KuroSaki = false;	// 黒先手か?

	String MoveMese;		// 表示するメッセージ

	String WorkStr;

	String KifuInfoStr 		= "";

	/**
	 * Last position used in LeafNode, so it equals LeafNode.size() - 1; the root is position 0.
	 */
	int NodeCount;
	/**
	 * Position of the current node inside LeafNode. CurrentNodeId holds that node's index field,
	 * which is what the parent fields of other nodes refer to.
	 */
	int CurrentNode;
	int CurrentNodeId;

	/**
	 * One move entry. pos 0 stands for a pass. rest_time is stored as seconds * 100 plus the
	 * byo-yomi moves left (see ReadRestTime2). markstr is a comma list in which each entry is one
	 * mark character followed by two coordinate letters, e.g. "□dd,○pp".
	 */
	class KifuMove {
		int move_time = 0;		// 消費時間
		int rest_time = 0;		// 残り時間
		int pos, id;
		String comment, linkstr, markstr, inidata;
		public KifuMove(int pos, int id, int move_time, int rest_time, String comment, String linkstr, String markstr, String inidata){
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

    /**
     * A branch of the tree. parent holds the parent's index (id), or -1 for the root. pos is the
     * offset in the parent's VecMove after which this branch starts; for the root it is RootHaiti.
     * first_child flags a node that is to be merged into its parent or deleted.
     */
    class KifuNode {

        int parent;
        int pos;
        int index;
        boolean first_child;
        Vector VecMove = new Vector();

        public KifuNode(int parent, int pos, int index, boolean first_child) {
            this.parent = parent;
            this.pos = pos;
            this.index = index;
            this.first_child = first_child;
            // The placeholder at element 0 carries the node's own comment, link, marks and setup
            // data and has id 0, so real moves start at element 1 and VecMove.size() - 1 is the
            // move count.
            VecMove.addElement(new KifuMove(0, 0, 0, 0, "", "", "", ""));
        }
    }

	/**
	 * Game properties as strings such as "PB[name]", in the order read. GetKifuProp scans from the
	 * end, so a later entry overrides an earlier one.
	 */
	Vector SgfProp = new Vector();
	/**
	 * All nodes of the tree, with the root at element 0. Deletions shift positions, so
	 * VecNodeIndex is used to turn a parent id into a position.
	 */
	Vector LeafNode = new Vector();
	KifuNode MyNode;
	int StartNum = 1;				// 開始手番号
	int AdvanceMove;				// 途中からの手数
	int KuroByoStart;				// 黒秒読開始手数
	int SiroByoStart;				// 白秒読開始手数
	int KuroByoIndex = 1;			// 黒秒読経過手数
	int SiroByoIndex = 1;			// 白秒読経過手数
	int YonCount, YonCount2;
	/**
	 * Stones removed since the setup, each tagged with the MovePos index of the capturing move;
	 * GetHamaCnt and PassHama read it, and SetLeafHaiti empties it before replaying.
	 */
	Vector VecHama = new Vector();		// 今の手まで
	MoveHama MyHama;		
	/**
	 * The move part of an SGF text normalised by SgfGetMoveData to "(;...;...)". SgfReadTree walks
	 * it with the shared cursor ParaIndex.
	 */
	String SgfTree2;		// SGF２段階読み込み用中間データ
	int ParaIndex;
	KifuMove MyMove;
	/**
	 * When false, branches are looked up one offset earlier (free = Tekazu - Haiti - 1),
	 * ClickLeaf2 steps back one move after entering a branch, and the back functions add 1.
	 */
	boolean oyaMode = true;
	/**
	 * BanLast + 1: exclusive upper bound for board scans that start at 22, the first on-board
	 * point.
	 */
	int LastIndex; // 盤の配列の末端の添字値
	String SgfKifu; // 所定SGF形式の碁譜
	/**
	 * Index 1..19 gives 'a'..'s'. Index 0 gives 't', so a pass (pos 0) is written as "tt".
	 */
	static final char[] KifuTbl = { 't','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t' } ; // SGFのcoord表記用
	String SpaceStr;
    int TreeLines;
	/**
	 * ChildPos[1..ChildPos[0]] hold the first point of each branch starting at the shown position,
	 * newest branch first, as filled by ReadChild1.
	 */
	int[] ChildPos = new int[362];				//[0]は分岐の数
    String TreeStr;
    String TreeInfoStr;
    KifuNode WorkNode;
	/**
	 * Chooses the coordinate labels for text boards: the part before '-' selects the column labels
	 * in tgYoko and the part after it the row labels in tgTate.
	 */
	String GobanXy = "A-19";
	/**
	 * BanSize + 1, used to mirror a coordinate: c becomes BanSizeP1 - c, so on a 19 board 4
	 * becomes 16.
	 */
	int BanSizeP1;
	int[] KD = new int[441];
	/**
	 * Board rebuilt by MakeShape for the text boards, with the same encoding as CD, so the shown
	 * board can be drawn without touching CD.
	 */
	int[] ShapeCd = new int[441];
	/**
	 * Index n gives the full-width digit n for n from 0 to 9; single-digit move numbers are drawn
	 * with it on text boards.
	 */
	String suutable = "０１２３４５６７８９１";
    boolean OldXml;                                 // 旧xmlフォーマット
    String XmlKifu;                                     
    String KifuTree;
    int MyYoko, MyTate;         //入出力にのみ使用、座標[橫,縦]※左上が[0,0]
	String WorkStr2;

	/**
	 * Flood fill over the group at i, walking only neighbours whose colour equals CD[i]; each
	 * visited point gets ED = 1. It returns true only when no point of the group has an empty
	 * neighbour, since walls (-50) and enemy stones are non-zero. When true, ED holds exactly the
	 * group, which MoveProc removes. It stops at the first liberty, leaving partial marks, so ED
	 * must be cleared before each call. Example: a lone white stone whose four neighbours are
	 * black or wall returns true with only its own point marked.
	 */
	public boolean IsTumari(int i) {
		ED[i]=1;
		return ((CD[i+21]!=0) &&  (CD[i-21]!=0) && (CD[i+1]!=0) && (CD[i-1]!=0) &&
			(( (ED[i+21]!=0 ) || (CD[i+21]!=CD[i]) || IsTumari(i+21))) &&
			(( (ED[i-21]!=0 ) || (CD[i-21]!=CD[i]) || IsTumari(i-21))) &&
			(( (ED[i+ 1]!=0 ) || (CD[i+ 1]!=CD[i]) || IsTumari(i+ 1))) &&
			(( (ED[i- 1]!=0 ) || (CD[i- 1]!=CD[i]) || IsTumari(i- 1)))) ;	
	}


	// ******** きふ／基本的な変数の操作 **************************

	/**	盤の大きさをセット */
	public void SetBanSize(int InitBanSize){	//19或いは17などの値
	    // Setting the size alone is not enough: BanDataInit rebuilds the walls and clears the
	    // whole record for the new size.
	    this.BanSize = InitBanSize;

	    BanDataInit();
	}

	/** 新しい空の棋譜 (BanSizeの盤) */
	public void BanDataInit(){
		// For BanSize 19, BanLast = 19 * 22 = 418 = 19 * 21 + 19, the packed index of the far
		// corner "ss".
		BanSizeP1 = BanSize + 1;
		BanLast = BanSize * 21 + BanSize;
		LastIndex = BanLast + 1;
		// Every point whose x = i / 21 or y = i % 21 falls outside 1..BanSize becomes a wall
		// (-50), so neighbour checks at the edge never leave the array and never count as
		// liberties.
		for (int i = 0; i < 441; i++){
			// 盤外は壁
			CD[i] = (i/21 < 1 || i/21 > BanSize || i%21 < 1 || i%21 > BanSize) ? -50 : 0;
			TD[i] = KD[i] = ED[i] = 0;
		}
		// All move counters go back to an empty record; the byo-yomi indices start at 1, matching
		// their declarations.
		Tekazu = Haiti = RootHaiti = AllMoves = MoveIdNum = 0;
		RootKuroHama = RootSiroHama = TaniTime = TaniMove = 0;
		nzFlag = KuroByoStart = SiroByoStart = 0;
		KuroByoIndex = SiroByoIndex = 1;
		KuroSaki = RootKuroSaki = true;
		VecHama.removeAllElements();
		SgfProp.removeAllElements();
		LeafNode.removeAllElements();
		// LeafNode was just emptied, so the new root (parent -1, pos RootHaiti, which is 0 here)
		// lands at element 0.
		MakeRootNode();
		CurrentNode = CurrentNodeId = ChildPos[0] = 0;
		MoveMese = KifuInfoStr = StartShow = "";
	}

	// アルファベット座標の数値から、座標の変換
	/** CcTable('aa') とかが来るとcc=22を返す */
	public int CcTable(String Input) {
		// Text with fewer than two characters yields 0, which callers treat as no point.
		if (Input.length() < 2) return 0;
	    return CcTable(Input.charAt(0), Input.charAt(1));
	}

	/** CcTable('aa') とかが来るとcc=22を返す */
	public int CcTable(char intA, char intB) {
	    int cc;
		// 'a' is 97, so each letter maps to 1..26. "aa" gives 21 * 1 + 1 = 22 and "ss" gives 21 *
		// 19 + 19 = 418; packed values below 22 or above BanLast give 0.
		cc = 21 * (intA - 96) + intB - 96;
		if (cc < 22 || cc > BanLast)  return 0;
	    return cc;
	}

	/** 盤座標の取得 */
	public int GetBanIndex (int x, int y, int W0, int H0, int BR){
		// Converts a pixel to a point: W0 and H0 are the pixel positions of the first line and BR
		// the spacing. Subtracting half a spacing first rounds to the nearest line. Example with
		// W0 = 20 and BR = 20: x = 29 gives (29 - 10) / 20 + 1 = 1, and x = 31 gives 21 / 20 + 1 =
		// 2.
		x = (x-(W0-(BR>>1))) / BR+1;
		y = (y-(H0-(BR>>1))) / BR+1;
		if (x < 1 || y < 1 || x > BanSize || y > BanSize) return 0;
		return x*21+y;
	}

	// ******** きふ／手順の作成 **************************

	public boolean AddMove(int Index){
		// Refuses a move once MovePos is full; the last slot stays free because the move is
		// written at Tekazu + 1.
		if (Tekazu >= MovePos.length - 1) return false;
		if (CheckPos(Index)!=true) return false;
		Zensin(Index);
		return true;
	}

	/**
	 * Accepts only an empty on-board point. Under the normal rule (nzFlag 0) the TD codes 600 and
	 * 1501 are refused too, and under nzFlag 1 the point must touch a stone of the side to play.
	 */
	public boolean CheckPos(int cc) {	// 有効かチェック
		int turn ;
		if ((cc < 22) || (cc > BanLast))  return false;
		if ((CD[cc] != 0) || (nzFlag==0 && (TD[cc] == 600 || TD[cc] == 1501)))  return false;
		if (nzFlag == 1) {  // 自分の石に隣接していない場所には打てない
			turn = GetTurn();
			if ((nzFlag==1) && (CD[cc+21]!=turn) && (CD[cc-21]!=turn) && (CD[cc+1]!=turn) && (CD[cc-1]!=turn))  return false;
		}
		return true;
	}

	public int GetTurn(){
		// Returns the colour of the next move: 1 for black, 5 for white. Example with KuroSaki
		// true: at the node start Tekazu - Haiti is 0, (false == true) is false, so black (1)
		// plays next; after one move the parity is odd, (true == true), so white (5).
		return (((Tekazu - Haiti) & 1)>0) == KuroSaki ? 5:1;
	}

	public boolean IsKuroTurn(){
		return GetTurn() == 1;
	}

	/**
	 * Records a pass. At the end of the line it extends the current node; otherwise it creates a
	 * branch node holding the pass, in the same way ClickAki does for a stone.
	 */
	public boolean AddPassMove(){
		if (Tekazu >= MovePos.length - 1) return false;
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		if (Tekazu != AllMoves){
			// 変化を作る
			NodeCount++;
			// At the start of a non-root node the new branch becomes a sibling (same parent and
			// pos) instead of a child that would branch after zero moves.
			if (Tekazu == Haiti && CurrentNode > 0){
				LeafNode.addElement(new KifuNode(MyNode.parent, MyNode.pos, ++NodeIdNum, false));
			}else{
				LeafNode.addElement(new KifuNode(MyNode.index, Tekazu-Haiti, ++NodeIdNum, false));
			}
			CurrentNode = NodeCount;
			CurrentNodeId = NodeIdNum;
			MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
			MyNode.VecMove.addElement(new KifuMove(0,++MoveIdNum,0,0,"","","",""));
			Haiti = Tekazu;
			KuroSaki = IsNodeKuroSaki(MyNode);
			// The new node holds one move, so AllMoves ends one past its start; MoveAhead(1) then
			// plays the pass and refreshes the message and branch list.
			AllMoves = Haiti + 1;
			MovePos[Tekazu+1] = 0;
			MoveAhead(1);
		}else{
			// 進行を延長する
			AllMoves++;
			// The pass is written at the new Tekazu before MoveProc runs, and MoveProc returns at
			// once for a position of 0, so no stones are removed.
			MovePos[++Tekazu] = 0;
			MyNode.VecMove.addElement(new KifuMove(0,++MoveIdNum,0,0,"","","",""));
			// After the increment GetTurn names the side to move next; ^ 4 turns it back into the
			// side that passed.
			MoveProc(GetTurn()^4);
		}
		MoveMese = "";
		return true;
	}

	/** n手進める */
	public void MoveAhead(int n){
		String sstr;
		// For each step the colour is read before Tekazu advances, so it is the colour of the move
		// being played. The stone goes onto CD, MoveProc removes captures, and then the move's own
		// AE/AB/AW setup data is applied. The loop never goes past AllMoves.
		for (int i = n; i > 0 && Tekazu < AllMoves; i--){
			int turn = GetTurn();
			if (MovePos[++Tekazu] > 0){
				CD[MovePos[Tekazu]] = turn;
				MoveProc(turn);
			}
			// The move's entry sits at offset Tekazu - Haiti of the current node; its inidata
			// holds lines such as "AB[aa,bb]".
			sstr = ((KifuMove)((KifuNode)LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti)).inidata;
			if (sstr.length() > 0){
				SetMoveInit(sstr, "AE[", 0, false);
				SetMoveInit(sstr, "AB[", 1, false);
				SetMoveInit(sstr, "AW[", 5, false);
			}
		}
		ReadMoveMese();
		ReadChild1();
	}

	/** n手戻す (節点の始まりまで) */
	public void MoveBack(int n){
		// The target is clamped to the node start. SetNodeMove rebuilds the board from the root
		// and replays forward, so captured stones come back without an undo log. Example: Haiti
		// 10, Tekazu 12, n 5 gives i = 10 and SetNodeMove(CurrentNode, 0).
		int i = (Tekazu - n < Haiti) ? Haiti : Tekazu - n;
		SetNodeMove(CurrentNode, i - Haiti);
	}

	/** 着手で囲まれた相手の石を取り上げる */
	public void MoveProc(int turn){
		// cnt records the capture count before this move, so the single-stone check after the loop
		// looks only at stones taken by this move.
		int pos = MovePos[Tekazu], teki = turn ^ 4, cnt = VecHama.size();
		if (pos == 0) return;
		int[] Tonari = {pos+21, pos-21, pos+1, pos-1};
		for (int k = 0; k < 4; k++){
			if (CD[Tonari[k]] != teki) continue;
			// ED is cleared for each neighbour because IsTumari leaves marks behind. A group
			// already removed through an earlier neighbour is now empty and fails the colour test
			// above, so it is never removed twice.
			for (int i = 0; i < 441; i++) ED[i] = 0;
			if (!IsTumari(Tonari[k])) continue;
			// Every point IsTumari marked belongs to the captured group; each is emptied and
			// logged with the current Tekazu, which PassHama and GetHamaCnt rely on.
			for (int i = 22; i < LastIndex; i++){
				if (ED[i] != 0){
					CD[i] = 0;
					VecHama.addElement(new MoveHama(i, Tekazu, teki == 1, false));
				}
			}
		}
		// 一つだけ取ったらコウ
		if (VecHama.size() - cnt == 1) ((MoveHama)VecHama.lastElement()).haskou = true;
	}

	/** 着手の配置データ "AB[aa,bb]" のtagの点をcolorにする */
	public void SetMoveInit(String data, String tag, int color, boolean flag){
		// Takes the bracket content after tag, splits it at commas and paints each valid point
		// with color; 0 empties a point. Points that CcTable rejects are skipped.
		String[] Points = LeafXml.split(LeafXml.ReadData(data, tag, "]"), ",");
		for (int i = 0; i < Points.length; i++){
			int pos = CcTable(Points[i]);
			if (pos > 0) CD[pos] = color;
		}
	}

	/** 着手 (記録済みの手ならそれを表示) */
	public void Zensin(int Index){
		// A click first follows the recorded next move or an existing branch through AnswerClick1;
		// only when neither matches does ClickAki record a new move.
		if (!AnswerClick1(Index)) ClickAki(Index, "");
	}

	/** 表示中の手のメッセージ */
	public void ReadMoveMese(){
		// At the very start of the root, the game info and the root comment are shown together,
		// with a blank line between them only when both are non-empty.
		if (CurrentNode == 0 && Tekazu == Haiti){
			String RootComment = GetComment();
			MoveMese = KifuInfoStr + (("".equals(KifuInfoStr) || "".equals(RootComment)) ? "" : "\n\n") + RootComment;
		}else{
			MoveMese = GetComment();
			// ReadMoveTime leaves its text in WorkStr, so it is appended only when that call
			// reports a time.
			if (ReadMoveTime()) MoveMese += WorkStr;
		}
	}

	/** 表示中の局面から始まる分岐の最初の点 */
	public void ReadChild1(){
		// free is the offset inside the current node after which a branch must start to count as
		// starting here. The scan runs from the newest node down, so ChildPos lists the newest
		// branch first, and nodes holding no move are skipped.
		int free = Tekazu - Haiti - (oyaMode ? 0 : 1);
		ChildPos[0] = 0;
		for (int k = NodeCount; k > 0; k--){
			KifuNode Node = (KifuNode) LeafNode.elementAt(k);
			if (Node.parent == CurrentNodeId && Node.pos == free && Node.VecMove.size() > 1){
				ChildPos[++ChildPos[0]] = ((KifuMove) Node.VecMove.elementAt(1)).pos;
			}
		}
	}

	/** 次の分岐点（無ければ節点の終わり）までの手数 */
	public int NextNodeSuu(){
		// Counts from the next offset until a branch starts there or the node ends. Example: Haiti
		// 0, Tekazu 3, AllMoves 10 and a branch at offset 6: i goes 4, 5, 6 and stops, so the
		// result is 3 and MoveAhead(3) lands on the branch point.
		int i = Tekazu - Haiti + 1;
		while (i < AllMoves - Haiti && !HasChild(CurrentNodeId, i)) i++;
		return i - (Tekazu - Haiti);
	}

	//*************************************** きふ／Sgfファイルを開く
	// 文字列置換 ---------------------------------------
	public static String StringReplace (String ArgText, String ArgBefore, String ArgAfter, boolean ArgAll){
		// Replaces literal text, unlike String.replaceAll with its regular expressions. With
		// ArgAll false only the first match changes, and each pass searches from the start of the
		// current result.
		int Res;
		String Result;
		if( "".equals(ArgText) ) return "" ;
		Result = ArgText;
		while(true){
			Res = Result.indexOf(ArgBefore);
			if(Res <= -1) break;
			Result = Result.substring(0, Res) + ArgAfter + Result.substring(Res+ArgBefore.length());
			if(!ArgAll) break;
		}
		return Result;
	}

	public String SgfFixInitHen(String SgfStr){
		String SgfOrg = SgfStr;
		String SgfKomaAll, SgfInitMoves, SgfStart0;
		// Only an AB[ after the first character is treated as a setup tag here; the merge below
		// needs a second AB[ within the same node.
		int InitHenStart = SgfOrg.indexOf("AB[");
		// Merges a second AB[ into the first by moving the five characters after it, one "AB[xx"
		// value, to just after the first "A". It only works when each AB holds a single point.
		// An AB[ in a later node stays there.
		if (InitHenStart > 0){
			int InitHenNext = SgfOrg.indexOf("AB[", InitHenStart+1);
			// Appending ";" makes indexOf find an end even in a string without a later node, so
			// the second AB[ counts only when it lies inside the same node.
			if (InitHenNext > 0 && InitHenNext < (SgfOrg + ";").indexOf(";", InitHenStart)){
				SgfStr =
					SgfOrg.substring(0, InitHenStart+1) +
					SgfOrg.substring(InitHenNext+1, InitHenNext+6) +
					SgfOrg.substring(InitHenStart+2, InitHenNext) + SgfOrg.substring(InitHenNext+6);
			}
		}
		// 最初の白の手より前に黒の手が複数ある場合、それらをAB[]にまとめる
		int i = SgfStr.indexOf(";B[");
		int iStart0 = SgfStr.indexOf(";W[");
		// Several black moves before the first white move are turned into setup stones. Example:
		// "(;SZ[9];B[cc];B[gg];W[ee]" becomes "(;SZ[9]AB[cc][gg];W[ee]".
		if (i > -1 && iStart0 > -1 && i < iStart0){
			if (SgfStr.indexOf(";B[", i+1) > -1 && SgfStr.indexOf(";B[", i+1) < iStart0){
				SgfKomaAll = "AB";
				SgfInitMoves = SgfStr.substring(0, iStart0);
				int j = SgfInitMoves.indexOf(";B[");
				while (j > -1){
					// j + 2 skips ";B", so the four characters taken are the bracketed point
					// "[cc]".
					SgfKomaAll = SgfKomaAll + SgfInitMoves.substring(j+2, j+2+4);
					j = SgfInitMoves.indexOf(";B[", j+2);
				}
				SgfStart0 = StringReplace(SgfStr.substring(0, i), "];", "]", false);
				SgfStr = SgfStart0 + SgfKomaAll + SgfStr.substring(iStart0);
			}
		}
		// The root node spans from the first ';' to the second. Inside it every AB[ after the
		// first becomes a bare '[', so "AB[aa]AB[bb]" becomes "AB[aa][bb]"; AW[ is handled the
		// same way.
		i = SgfStr.indexOf(";");
		int iStart = SgfStr.indexOf(";", i+1);
		if (iStart > 0) {
			SgfStart0 = SgfStr.substring(0, iStart);
			// ルート部分の2つ目以降の"AB[","AW["を"["にして1つにまとめる
			SgfStart0 = SgfStart0.substring(0, SgfStart0.indexOf("AB[")+1) + StringReplace(SgfStart0.substring(SgfStart0.indexOf("AB[")+1),"AB[","[",true);
			// If the root has no AW[, indexOf gives -1 and the split point is 0; the replacement
			// then finds nothing, so the text is unchanged.
			SgfStart0 = SgfStart0.substring(0, SgfStart0.indexOf("AW[")+1) + StringReplace(SgfStart0.substring(SgfStart0.indexOf("AW[")+1),"AW[","[",true);
			SgfStr = SgfStart0 + SgfStr.substring(iStart);
		}
		return SgfStr;
	}

	/**
	 * Splits a move that was written inside the root node into its own node. Example:
	 * "(;SZ[19]B[pd];W[dd]" becomes "(;SZ[19];B[pd];W[dd]".
	 */
	String FixRootSemi(String SgfStr){
		int i2 = 0;
		String FixStr;
		if (LeafXml.ReadData(SgfStr, ";",";",0)){
			FixStr = LeafXml.Data;
			while ((i2 = FixStr.indexOf("B[", i2)) > -1){
				// A "B[" preceded by an uppercase letter belongs to a longer tag such as AB[ or
				// PB[, so the search moves on.
				if (i2 > 0 && FixStr.charAt(i2-1) >= 'A' && FixStr.charAt(i2-1) <= 'Z'){
					i2++;
				} else {
					return StringReplace(SgfStr, FixStr, FixStr.substring(0,i2) + ";" + FixStr.substring(i2), false);
				}
			}
		}
		return SgfStr;
	}

	/**
	 * Normalises SGF text before parsing. Among the steps, empty values "[]" are dropped, "___"
	 * becomes a newline, an escaped "\]" becomes a full-width bracket, and a regular expression
	 * moves properties written between ';' and the move behind the move: "];C[x]B[aa]" becomes
	 * "];B[aa]C[x]". The setup merge and root split run next, then brackets and other symbols
	 * inside comments become full-width, and finally missing ')' are added.
	 */
	public String SgfFixStr(String SgfStr){
		int i2 = 0;
		// Only the first "(;" gets a space, so the root data never starts right at the ';'.
		SgfStr = StringReplace(SgfStr, "(;", "(; ",false);
		SgfStr = StringReplace(SgfStr, "___","\n",true);
		SgfStr = StringReplace(SgfStr, "[]","",true);
		SgfStr = StringReplace(SgfStr, "\\]","］",true);
		SgfStr = StringReplace(SgfStr, "TimeLapsed[","TL[",false);
		// 着手の前に置かれたプロパティを着手の後ろへ移す
		SgfStr = SgfStr.replaceAll("\\];(.+?\\])([BW])(\\[..\\])", "];$2$3$1");
		SgfStr = FixRootSemi(SgfFixInitHen(SgfStr));

		String ResultStr = SgfStr;
		// Dropping the first ';' makes i the position of the second one, the start of the first
		// move, so the root comment is left out of the conversion below. Index i in SgfStr0 lines
		// up with the character before that ';' in ResultStr.
		String SgfStr0 = StringReplace(SgfStr, ";", "",false);
		int i = SgfStr0.indexOf(";");
		if(i < 0){
			return ResultStr;
		}

		// コメント(C[...])の中の記号を全角に置き換える
		String Temp2String = SgfStr0.substring(i);
		// The temporary marker "+?g?+" replaces "C[" in each converted comment, so the loop never
		// finds the same comment again; it becomes " C[" once all comments are done.
		while((i2 = Temp2String.indexOf("C[")) > -1){
			String iTenStr = Temp2String.substring(i2 + 2);
			int iEnd = iTenStr.indexOf("]");
			// "C["に続いて"]"が来ない場合は終了
			if (iEnd <= -1){
				break;
			}
			// A comment ends at the last ']' that comes before the next '['. Example: in
			// "C[a]b];B[cc]" the first rest "b];B[cc]" has a ']' before any '[', so the comment
			// grows to "a]b" and is stored as "a］b".
			String Target2Str = iTenStr.substring(iEnd+1);
			int j2;
			// 次の"["より前にある"]"はコメントの一部として扱う
			while( ((j2 = Target2Str.indexOf("]")) > -1) && ((Target2Str.indexOf("[") < 0) || (j2 < Target2Str.indexOf("["))) ){
				Target2Str = Target2Str.substring(j2+1);
				iEnd += j2+1;
			}
			String CommentStr = "+?g?+"+iTenStr.substring(0, iEnd);
			CommentStr = StringReplace(CommentStr,	 "(", "（", true);
			CommentStr = StringReplace(CommentStr,	 ")", "）", true);
			CommentStr = StringReplace(CommentStr,	 ";", "；", true);
			CommentStr = StringReplace(CommentStr,	 "[", "［", true);
			CommentStr = StringReplace(CommentStr,	 "]", "］", true);
			// i2 + 2 skips "C[" and + 1 skips the closing ']', so the text resumes right after the
			// comment.
			Temp2String = Temp2String.substring(0,i2)+ CommentStr+"]" + Temp2String.substring(iEnd + i2 + 3);
		}
		ResultStr = ResultStr.substring(0, i+1) + StringReplace(Temp2String, "+?g?+", " C[",true);

		// 足りない閉じ括弧を補う
		int ke_kk = 0;
		int ke_mk = 0;
		// Counts every '(' and ')'; the loop below appends one ')' for each unmatched '('.
		for(int i3 =0;i3 < ResultStr.length();i3++){
			if (ResultStr.charAt(i3) == '(') ke_kk++;
			else if (ResultStr.charAt(i3) == ')') ke_mk++;
		}
		for(int i3 = ke_kk-ke_mk;i3 > 0;i3--){
			ResultStr = ResultStr + ")";
		}
		return ResultStr;
	}
	// **********************************************************************************************************************************
	public String SgfFixSgfGc(String SgfStr){
		// ルート部分のC[をGC[にする
		if (SgfStr.indexOf("GC[") < 0 && SgfStr.indexOf(";") > -1){  // ";"を含んでいて"GC"が出て来ない場合
			// The root node runs to the second ';', or to the end when there is only one.
			int i, i2 = SgfStr.indexOf(";");
			i2 = SgfStr.indexOf(";", i2+1);
			if (i2 > 0) {
				WorkStr = SgfStr.substring(0, i2);
			}else{
				WorkStr = SgfStr;
			}
			i2 = 0;
			while ((i = WorkStr.indexOf("C[", i2)) > -1){
				// A "C[" preceded by an uppercase letter is part of a longer tag, so only a plain
				// C[ is renamed to GC[. The index found in the prefix WorkStr is the same in
				// SgfStr.
				if ((WorkStr.charAt(i-1) >= 'A' && WorkStr.charAt(i-1) <= 'Z') == false) {
					return SgfStr.substring(0, i) + "G" + SgfStr.substring(i);
				}
				i2 = i + 2;
			}
		}
		return SgfStr;
	}

	public void SgfReadRootInfo(String SgfStr){
		// A missing or unreadable SZ gives 19. BanDataInit runs right after, so everything read
		// earlier is cleared.
		BanSize= StrToIntDef( LeafXml.ReadData(SgfStr, "SZ[", "]"), 19);
		BanDataInit();

		// Whether black starts is set before the setup and moves are read, since IsNodeKuroSaki
		// and ReadRestTime2 depend on it.
		RootKuroSaki = KuroSaki = SgfIsKurosaki(SgfStr);

		StartShow = LeafXml.ReadData(SgfStr, "SS[", "]");
	}

	/**
	 * XmlInfoStr(false) renders the current properties and root data as attributes; after clearing
	 * SgfProp, ReadKifuInfo reads that text back, so KifuInfoStr, TaniTime, TaniMove, nzFlag and
	 * NextFile follow edited properties.
	 */
	public void ResetKifuInfo(){
	    String XmlStr = XmlInfoStr(false);
		SgfProp.removeAllElements();
		ReadKifuInfo(XmlStr);
	}

	/**
	 * True only for a record with no branches and no moves in which every setup stone is black.
	 */
	public boolean IsHaitiAllKuro(){
		if (NodeCount > 0 || AllMoves != RootHaiti)  return false;
		for(int i=RootHaiti; i>0; i--)  if (HaitiIsKuro[i] == false)  return false;
		return true;
	}

	/**
	 * Each known property is appended to SgfProp and, for most, to the display text KifuInfoStr as
	 * "  |  "-separated parts. HA and RE are stored in their display form and turned back into SGF
	 * values by SgfPropStr.
	 */
	public void ReadKifuInfo(String SgfPropFile){
		KifuInfoStr = "";
		if (LeafXml.ReadPropSX(SgfPropFile, "BR")){
			SgfProp.addElement( "BR[" + LeafXml.Data + "]");
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "WR")){
			SgfProp.addElement( "WR[" + LeafXml.Data + "]");
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "PB")){
			SgfProp.addElement("PB[" + LeafXml.Data + "]");
			// BR was stored just above, so GetKifuProp finds the rank to show after the black
			// player's name.
			KifuInfoStr = KifuInfoStr + "● " + LeafXml.Data + " " + GetKifuProp("BR[");
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "PW")){
			SgfProp.addElement("PW[" + LeafXml.Data + "]");
			KifuInfoStr = KifuInfoStr + "  |  ○ " + LeafXml.Data + " " + GetKifuProp("WR[");
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "DT")){
			SgfProp.addElement("DT[" + LeafXml.Data + "]");
			KifuInfoStr += "  |  " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "HA")){
			// ReadSgfWari turns "1" into 定先, "3" into "3子局" and "0" into 互先; text that is not a
			// number stays as it is.
			WorkStr = ReadSgfWari(LeafXml.Data);
			SgfProp.addElement("HA[" + WorkStr + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
		}
		// oriRE keeps the raw value, since SgfProp keeps only the display text from ReadSgfKekka.
		if (LeafXml.ReadPropSX(SgfPropFile, "RE")){
			oriRE = LeafXml.Data;
			WorkStr = ReadSgfKekka(LeafXml.Data);
			SgfProp.addElement("RE[" + WorkStr + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "PC")){
			SgfProp.addElement("PC[" + LeafXml.Data + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "EV")){
			SgfProp.addElement("EV[" + LeafXml.Data + "]");
			KifuInfoStr += "  |  " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "GN")){
			SgfProp.addElement("GN[" + LeafXml.Data + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "RO")){
			SgfProp.addElement("RO[" + LeafXml.Data + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "KM")){
			SgfProp.addElement("KM[" + LeafXml.Data + "]");
			KifuInfoStr = KifuInfoStr + "  |  コミ : " + LeafXml.Data;
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "TM")){
			SgfProp.addElement("TM[" + LeafXml.Data + "]");
			KifuInfoStr += SgfGetGameTime(LeafXml.Data);
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "OP")){
			SgfProp.addElement("OP[" + LeafXml.Data + "]");
			// OP is read before OM, so SgfGetByouYomi sees both TaniTime and TaniMove when OM is
			// handled.
			TaniTime = StrToIntDef( LeafXml.Data, 0);
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "OM")){
			SgfProp.addElement("OM[" + LeafXml.Data + "]");
			TaniMove = StrToIntDef(LeafXml.Data, 0);
			KifuInfoStr += SgfGetByouYomi();
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "SO")){
			SgfProp.addElement("SO[" + LeafXml.Data + "]");
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "RU")) {
			SgfProp.addElement("RU[" + LeafXml.Data + "]");
			// An RU value containing "NZ" sets rule 1, otherwise one containing "00" sets rule 2;
			// anything else keeps the value from BanDataInit, 0.
			if (LeafXml.Data.indexOf("NZ")>-1){
				nzFlag = 1;
			}else if (LeafXml.Data.indexOf("00")>-1){
				nzFlag = 2;
			}
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "BH")){
			RootKuroHama = StrToIntDef(LeafXml.Data, 0);
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "WH")){
			RootSiroHama = StrToIntDef(LeafXml.Data, 0);
		}
		if (LeafXml.ReadPropSX(SgfPropFile, "NF")){
			NextFile = LeafXml.Data;
		}

		// When PB is absent the text starts with the separator, which is cut off here (it is five
		// characters long).
		if( KifuInfoStr.indexOf("  |  ") == 0 ) KifuInfoStr = KifuInfoStr.substring(5);

		MoveMese = KifuInfoStr;
	}

	/**
	 * Builds the byo-yomi part of the info line. Examples with TaniMove 5: TaniTime 60 gives
	 * "1分/5手", 90 gives "1分30秒/5手" and 30 gives "30秒/5手". Either value being 0 gives "".
	 */
	public String SgfGetByouYomi(){
		if ( (TaniTime != 0) && (TaniMove != 0) ){
			String ByouStr = "  |  秒読み ： ";
			if (TaniTime % 60 == 0){
				ByouStr = ByouStr + Integer.toString(TaniTime/60) + "分" + "/" + Integer.toString(TaniMove) + "手";
			}else{
				if (TaniTime > 59){
					ByouStr = ByouStr + Integer.toString(TaniTime/60) + "分" + Integer.toString(TaniTime % 60) + "秒/" + Integer.toString(TaniMove) + "手";
				}else{
					ByouStr = ByouStr + Integer.toString(TaniTime) + "秒/" + Integer.toString(TaniMove) + "手";
				}
			}
			return ByouStr;
		}else{
			return "";
		}
	}

	//***********************************************************************************************************************
	/** プロパティ／持ち時間を取得  */
	public String SgfGetGameTime(String SgfStr){
		// The TM value is in seconds. Examples: 3600 gives "60分", 90 gives "1分30秒", 45 gives
		// "45秒"; an unreadable value becomes 0, shown as "0分".
		int TStr = StrToIntDef(SgfStr,0);
		String TimeStr = "  |  持ち時間 ： ";
		if (TStr % 60 == 0){
			TimeStr = TimeStr + Integer.toString(TStr/60)+"分";
		}else{
			if (TStr > 59){
				TimeStr = TimeStr + Integer.toString(TStr/60) + "分" + Integer.toString(TStr % 60) + "秒";
			}else{
				TimeStr = TimeStr + Integer.toString(TStr)+"秒";
			}
		}
		return TimeStr;
	}

	public static int StrToIntDef(String target, int def){
		int result;
		try {
			// Integer.parseInt throws NumberFormatException for null, empty, blank-padded or
			// non-numeric text, so all of these give def.
			result = Integer.parseInt(target);
		} catch (NumberFormatException e) {
			result = def;
		}
		return result;
	}

	/** 手合割の文字列表現を取得 */
	public String ReadSgfWari(String AWari){
		if (AWari.length() == 0) return "";
		// -1 marks text that is not a number. A negative number also fails the test below and
		// comes back unchanged.
		int i = StrToIntDef(AWari, -1);
		if( i > -1 ){
			if(i == 1){
				return "定先";
			}else if(i > 1){
				return Integer.toString(i) + "子局";
			}else{
				return "互先";
			}
		}else{
			return AWari;
		}
	}

	/** 棋譜の結果を取得 */
 	public String ReadSgfKekka(String AKekka){
		// Turns an SGF result into display text. Examples: "B+R" or "B+C" gives 黒中押勝, "W+3.5"
		// gives "白 3 目半勝", "B+0.5" gives "黒 半目勝", "0" or "BW" gives 持碁, "?" gives 勝負不明, and any
		// other first letter returns the text unchanged.
		if (!"".equals(AKekka) ){
			if (AKekka.charAt(0)=='0'){
				return "持碁";
			}else if (AKekka.length() == 1){
				return "勝負不明";
			}else if (AKekka.charAt(0)=='B'){
				if (AKekka.charAt(1)=='W'){
					return "持碁";
				} else if (AKekka.length() > 2){
					if (AKekka.charAt(2)=='R' || AKekka.charAt(2)=='C'){
						return "黒中押勝";
					}else if (AKekka.charAt(2)=='t'){
						return "黒時間切れ勝ち";
					}
				}
				return "黒 " + SgfKekkaNum(AKekka) + "勝";
			}else if (AKekka.charAt(0)=='W'){
				if (AKekka.length() > 2){
					if (AKekka.charAt(2)=='R' ||AKekka.charAt(2)=='C'){
						return "白中押勝";
					}else if (AKekka.charAt(2)=='t'){
						return "白時間切れ勝ち";
					}
				}
				return "白 " + SgfKekkaNum(AKekka) + "勝";
			} else{
				return AKekka;
			}
		}
		return "";
	}

	public String SgfKekkaNum(String AKekka){
		// Values shorter than three characters carry no margin. A margin starting with '0' is
		// shown as half a point, and "3.5" becomes "3 目半".
		if(AKekka.length() < 3) return "";
		if(AKekka.charAt(2)=='0') return "半目";
		String NumStr = AKekka.substring(2);
		int i = NumStr.indexOf(".");
		if( i > -1 ){
			return NumStr.substring(0,i) + " 目半";
		}else{
			return NumStr + " 目";
		}
	}

	/****************************************************************
	*  SGF 読み込み	-- マークの読み込み --
 	*****************************************************************/
	public void SgfReadKigo(String daten, int currentnode, int movenum){
		// Turns the standard SGF mark tags of one node's text into entries of the markstr of move
		// movenum in node currentnode; LB is passed an empty mark, which selects the label form.
		if ("".equals(daten)) return;
		// ● 四角マーク *** SQ[aa][ba][ca][da]
		SgfReadKigo2(daten, "SQ[", "□", currentnode, movenum);
		// ● 星マーク *** ST[aa][ba][ca][da]
		SgfReadKigo2(daten, "ST[", "☆", currentnode, movenum);
		// ● 丸マーク *** CR[aa][ba][ca][da]
		SgfReadKigo2(daten, "CR[", "○", currentnode, movenum);
		// ● 三角マーク *** RT[aa][ba][ca][da]
		SgfReadKigo2(daten, "RT[", "▽", currentnode, movenum);
		// TR is handled after RT; both add entries to the same markstr, in this order.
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
		// Only the first occurrence of keystr is read. pos1 + 2 skips the two-letter tag, so
		// WorkStr starts at its first '['.
		int pos1 = daten.indexOf(keystr);
		if (pos1 < 0) return;
		WorkStr = daten.substring(pos1 + 2);
		String workmark = ((KifuMove)((KifuNode)LeafNode.elementAt(currentnode)).VecMove.elementAt(movenum)).markstr;
		boolean islb = "".equals(mark);
		// Each value is four characters "[xx]", or six for LB "[xx:L]", so a label must be exactly
		// one character for the step to line up.
		int addlen = (islb) ? 6 : 4 ;
		int len = WorkStr.length();
		int pos2 = 0;
		// Reading stops at the first group that does not fit the fixed width. Example:
		// "SQ[dd][pp]" with an empty markstr yields "□dd,□pp".
		while (WorkStr.charAt(pos2) == '[' && WorkStr.charAt(pos2+addlen-1) == ']'){
			// A label entry is stored as the label character followed by the coordinates, the same
			// layout as a shape mark, so SgfGetKigo1 can write it back as LB.
			String newmark = (islb) ? (WorkStr.substring(pos2+4,pos2+5)) + (WorkStr.substring(pos2+1,pos2+3)) : mark + (WorkStr.substring(pos2+1,pos2+3)) ;
			if (workmark.indexOf(newmark) < 0) 
				workmark = workmark + ((workmark.length() > 2) ? "," : "" ) + newmark;
			pos2 += addlen;
			// Stops when the next group would start past the end of the text.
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
	public boolean SgfIsKurosaki(String SgfStr)
	{
		// The colour of the first move decides who starts; without any move, black starts unless
		// NE[W] or PL[W] is present.
		int p1 = SgfStr.indexOf(";B[");
		int p2 = SgfStr.indexOf(";W[");
		if (p1 >= 0 || p2 >= 0)
			return p1 >= 0 && (p2 < 0 || p1 < p2);
		return SgfStr.indexOf("NE[W]") < 0 && SgfStr.indexOf("PL[W]") < 0;
	}	
	public boolean ReadSgfTag(String DataStr, String KeyWordStr)
	{
		// The value is returned through WorkStr.
		if (LeafXml.ReadData(DataStr, KeyWordStr, "]", 0)) { WorkStr = LeafXml.Data; return true; }
		return false;
	}

	
	
	// ##################################################################
	// ### コマ情報を初期化【AB / AW】  
	// ##################################################################
	public void SgfInitHen(String InitDataStr, boolean kuro) {
		// Handles setup written as its own ";AB[" node: only the first point after each such tag
		// is read, since p1 + 4 and p1 + 5 are its two letters.
		String keyword = (kuro) ? ";AB[" : ";AW[";
		int p1 = 0;
		while ((p1 = InitDataStr.indexOf(keyword, p1)) > -1) {
			// Invalid points are skipped without taking a slot, so Haiti counts only stones
			// actually placed.
			int hai_pos = CcTable(InitDataStr.charAt(p1+4), InitDataStr.charAt(p1+5));
			if (hai_pos > 0){		// 有効な位置のみ配置
				MovePos[++Haiti] = hai_pos;
				CD[hai_pos] = ((kuro) ? 1 : 5 );
				HaitiIsKuro[Haiti] = kuro;
			}
			// Moving two characters past the match keeps indexOf from finding the same tag again.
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
		// p2 is the end of the root node; a setup tag counts only when it appears before it, or
		// when there is no second node at all.
		int p2 = SgfStr.indexOf(";", p1+1);
		// ";AB[" and ";AW[" mean the setup sits right after a ';'; otherwise AB[/AW[ inside the
		// root text are read with all their bracket groups by SgfReadInit2.
		if (SgfStr.indexOf(";AB[") > -1 || SgfStr.indexOf(";AW[") > -1){
			// 布石あり
			if (p2 < 0 || SgfStr.indexOf(";AB[") < p2) SgfInitHen(SgfStr, true);
			if (p2 < 0 || SgfStr.indexOf(";AW[") < p2) SgfInitHen(SgfStr, false);
		} else {
			// 布石なし [途中からを含む]
			if (p2 < 0 || SgfStr.indexOf("AB[") < p2) SgfReadInit2(SgfStr, true);
			// The white setup is read after the black one, so HaitiIsKuro lists black stones first
			// in this case.
			if (p2 < 0 || SgfStr.indexOf("AW[") < p2) SgfReadInit2(SgfStr, false);
		}
		// The loaded position starts after the setup, and the root's pos is kept equal to
		// RootHaiti, which GetNodeHaiti relies on.
		RootHaiti = Haiti; Tekazu = Haiti; AllMoves = Haiti;
		((KifuNode)LeafNode.elementAt(0)).pos = RootHaiti;
		return;
	}
	
	// #################################################################
	// ### コマ情報を初期化	【AB / AW 以外】 [途中からを含む]
	// #################################################################
	public void SgfReadInit2(String LeftData, boolean kuro) {
		// Reads the bracket groups "[xx]" after the first AB[ or AW[ one after another, skipping a
		// single newline between groups, and stops at the first character that is not '['.
		int len = LeftData.length();
		// 石を配置する
		int p1 = LeftData.indexOf((kuro) ? "AB[" : "AW[" );
		if (p1 > -1){
			// p1 now points at the '[' that follows the two-letter tag.
			p1 += 2;
			while (true) {
				if (LeftData.charAt(p1) != '[') break;
				int hai_pos = CcTable(LeftData.charAt(p1+1), LeftData.charAt(p1+2));
				if (hai_pos > 0){		// 有効な位置のみ配置
					MovePos[++Haiti] = hai_pos;
					CD[hai_pos] = ((kuro) ? 1 : 5 );
					HaitiIsKuro[Haiti] = kuro;
				}
				// Each group "[xx]" is four characters long.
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
		// Handles AS[a,b]: a becomes AdvanceMove and b the start number, written back as SN[b].
		// The first moves up to AdvanceMove are then taken out of the move list and added to the
		// setup, so the record starts at that position.
		if (!ReadSgfTag(SgfStr, "AS[")) return SgfStr;
		String DataStr = WorkStr;
		int p2 = DataStr.indexOf(",");
		if (p2 > -1){
			AdvanceMove = StrToIntDef(DataStr.substring(0, p2), 0);
			StartNum = StrToIntDef(DataStr.substring(p2+1), 1);
			String NewSgfTag = StringReplace(SgfStr, "AS[" + DataStr, "SN[" + Integer.toString(StartNum), false);
			// 開始手番号以前の着手情報を AB/AW に移動する
			int DelMoves = AdvanceMove - Haiti;
			// DelMoves is AdvanceMove minus the current Haiti; when nothing is left to move, only
			// the renamed tag is returned.
			if (DelMoves < 1) return NewSgfTag;
			String blackstr = "";
			String whitestr = "";
			String workstr = NewSgfTag.substring(NewSgfTag.indexOf(";")+1);
			int movecount = 1;
			// Each move is taken as the six characters ";B[xx]" or ";W[xx]" starting at the next
			// ';'; its bracketed point is collected and the six characters are cut out. Example
			// with black first and DelMoves 2: move 1 gives blackstr "[pd]" and move 2 gives
			// whitestr "[dd]".
			while ((p2 = workstr.indexOf(";")) > -1 && workstr.length() >= 7){
				// Odd move numbers belong to the side that moves first in the text, so when white
				// moves first move 1 goes to white.
				if (((movecount&1) > 0) == SgfIsKurosaki(SgfStr))
					blackstr = blackstr + workstr.substring(p2+2, p2+6);
				else
					whitestr = whitestr + workstr.substring(p2+2, p2+6);
				workstr = workstr.substring(0, p2) + workstr.substring(p2+6);
				movecount++;
				if (movecount > DelMoves) break;
			}
			if (!"".equals(blackstr)){
				// An existing AB[ gets the new points inserted right after "AB"; otherwise
				// "AB[pd]..." is placed before the first remaining ';'.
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
			// workstr began after the first ';', so "(;" restores the start of the record.
			return "(;" + workstr;
		}
		return SgfStr;
	}

	// #################################################################
	// ### SGFを読み込む	【 ルート用 】
	// #################################################################
	public void SgfReadKifu(String SgfText, boolean DelTentaiStr) {
		// The text passes through three steps: general clean-up, AS handling, then renaming the
		// root comment to GC.
		String SgfStr = SgfFixSgfGc(SgfFixAsTag(SgfFixStr(SgfText)));
		// ルート読み込み
		SgfReadRootInfo(SgfStr);
		// 手ID番号を雑に読み込む
		MoveIdNum = CheckMoveIdNum(SgfStr);
		// ReadKifuInfo読み込み
	    ReadKifuInfo(SgfStr);
	    // 配置読み込み
	    SgfReadInit(SgfStr);
	    // 区切りを整理する
	    SgfStr = StringReplace(SgfStr,";;",";",true);
		
		// Removing the ';' before AB[/AW[ joins setup nodes to the node before them, so
		// SgfReadTree reads them as a move's AB/AW data.
		SgfStr = StringReplace(SgfStr,";AB[","AB[",true);
		SgfStr = StringReplace(SgfStr,";AW[","AW[",true);
	    
	    // Needs RootHaiti from SgfReadInit, since the root node is rebuilt with pos RootHaiti.
	    SgfReadMoves(SgfStr, DelTentaiStr);
	    
	    // 最初の手のプロパティ読み込み
	    SgfReadFirstMoveProp(SgfStr);
		// The marks of the root node are read from the text between the first two ';' into the
		// root's data entry.
		String workdata = LeafXml.ReadData(SgfStr, ";", ";");		// 最初のデータからマークを読み込む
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
		// NodeCount starts at -1 so the first SgfReadTree call creates position 0, the root with
		// parent -1 and pos RootHaiti. Every later top-level tree becomes a child of the root that
		// starts before the first move.
		NodeCount = -1; ParaIndex = 0;	
		while (SgfTree2.indexOf("(;",ParaIndex) > -1){
			if (NodeCount == -1) SgfReadTree(-1, RootHaiti, false); 	// 初手
			else SgfReadTree(0, 0, false);
		}
		// With DelTentaiStr the first-child flags are cleared and SgfReadTree2 is skipped, so each
		// first variation stays a separate child node instead of being merged into its parent's
		// line.
		if (DelTentaiStr){
			// 本譜のみ　Del配列用へ
			for (int i = NodeCount; i > 0; i--)
				((KifuNode)LeafNode.elementAt(i)).first_child = false;
		}
		else SgfReadTree2();
		// 手割れチェック
		KifuFixMain();
	}
	
	/**
	 * Recursive parser over SgfTree2 that moves the shared cursor ParaIndex. It creates a node
	 * whose id equals its position in LeafNode, then reads every ';' segment up to the next ';',
	 * ')' or '(' as a move. On '(' it reads each following variation as a child branching after
	 * the moves read so far. It returns after skipping the ')' that closes its own variation.
	 */
	public void SgfReadTree(int parent0, int pos0, boolean tentai0) {
		// Read データDataStr --> 
		// LeafNode config 0:parent 1:input_pos 2:index 3:first_child
		NodeCount++;
		LeafNode.addElement(new KifuNode(parent0, pos0, NodeCount, tentai0));	// ノードを作成
	
		int myindex = NodeCount;
		int find1, find2;
		
		// A first-child node (tentai0) starts right at '(' and is merged into its parent later, so
		// it has no node-data text of its own to read.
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
				while ((tmp_index = SgfTree2.indexOf("(", ParaIndex)) > -1 
						&& tmp_index < SgfTree2.indexOf(";", ParaIndex)
						&& tmp_index < SgfTree2.indexOf(")", ParaIndex)) {
					ParaIndex = tmp_index + 1;		// 次のパラメータへスキップ
					// Each child branches after the moves read so far, i.e. at offset
					// VecMove.size() - 1 of this node.
					SgfReadTree(((KifuNode)LeafNode.elementAt(myindex)).index, 
								((KifuNode)LeafNode.elementAt(myindex)).VecMove.size() - 1, ahead_child);
					// Only the first variation after a move is flagged for merging; the following
					// ones stay as branches.
					ahead_child = false;
				}

			}
			find1 = SgfTree2.indexOf(";",ParaIndex);
			find2 = SgfTree2.indexOf(")",ParaIndex);
			
			if (find1 < 0) break;
			// When ')' comes before the next ';', this variation is finished; the ')' is consumed
			// so the caller continues after it.
			if (find1 > find2) {
				ParaIndex = find2 + 1;		// ")" をスキップ
				break;
			}
		}
	}
	

	///////////////////////////////////////////////////////////////////////////////////////////////
	// (;xxx;xxx;xxx)という形に整理する
	public boolean SgfGetMoveData(String SgfStr) {
		// Removes the first "(;" and starts at the first move. Example: "(; SZ[9];B[aa];W[bb])"
		// becomes "(;B[aa];W[bb])". When a variation "(;" comes before the first ';', the tree
		// starts at that variation instead.
		SgfStr = StringReplace(SgfStr,"(;","",false);
		YonCount = SgfStr.indexOf(";");
		if (YonCount < 0) return false;
		YonCount2 = SgfStr.indexOf("(;");
		if (YonCount2 > -1 && YonCount2 < YonCount) SgfStr = SgfStr.substring(YonCount2);
		else SgfStr = "(" + SgfStr.substring(YonCount);
		SgfTree2 = SgfStr;
		return true;
	}

	/**
	 * Merges every flagged first child into its parent: the child's moves are copied to the end of
	 * the parent, and the child's own children are moved to the parent with their offsets shifted
	 * by the parent's previous move count. Going from the highest position down collapses a chain
	 * of first children from the bottom up. It relies on ids equalling positions, which holds
	 * right after SgfReadTree.
	 */
	public void SgfReadTree2() {
		// 分岐の処理(分岐->子をつなぐ)
		// (;xxx;xxx;xxx)　という形式の文字列をタテ／ヨコに配置する木構造データをつくる
		if (NodeCount < 1) return;
		for (int i = NodeCount; i > 0; i--){
			KifuNode MyNode1 = (KifuNode)LeafNode.elementAt(i);
			if (MyNode1.first_child){
				KifuNode MyNode2 = (KifuNode)LeafNode.elementAt(MyNode1.parent);
				int cou2 = MyNode1.VecMove.size();
				// cou3 is the parent's move count before the append, the offset at which the
				// merged moves begin.
				int cou3 = MyNode2.VecMove.size() - 1;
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
						// A child that branched after move n of the merged node now branches after
						// move cou3 + n of the parent.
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
		// Node-level comment, link and marks go to the node's data entry at VecMove 0.
		MyMove = (KifuMove)((KifuNode)LeafNode.elementAt(myindex)).VecMove.elementAt(0);
		MyMove.comment = ReadCC(pdat, Ahead); 	// コメント読み込み
		MyMove.linkstr = LeafXml.ReadData(pdat, "HL[", "]" ); 	// リンクURL読み込み ]が含まれる可能性あり
		MyMove.markstr = LeafXml.ReadData(pdat, "MK[", "]" );	// マーク読み込み ]が含まれる可能性あり
	}

	///////////////////////////////////////////////////////////////////
	// SgfReadMoveData -- 手単位データを読み込む
	///////////////////////////////////////////////////////////////////
	public void SgfReadMoveData(int myindex, String pdat, boolean Ahead) {
		// Builds one KifuMove from the text of one ';' segment and appends it to the node.
		int pdat_pos = 0;
		// A move with no "[" gets position 0, which PassHama treats as a pass.
		// So does a node that starts with AE/AB/AW: it holds no move.
		int bracket_index = pdat.trim().startsWith("A") ? -1 : pdat.indexOf("[");
		if (bracket_index < 0) pdat_pos = 0;
		else pdat_pos = CcTable(pdat.substring(bracket_index+1));
		// "][" becomes ",", so "AB[aa][bb]" is stored as "AB[aa,bb]", the form SetMoveInit and
		// iFix expect; each setup tag is stored on its own line.
		String boarddat = StringReplace(pdat, "][", ",", true);
		String addboard = "";
		if (boarddat.indexOf("AE[") > -1) addboard = addboard + "\n" + "AE[" + LeafXml.ReadData(boarddat, "AE[", "]") + "]";
		if (boarddat.indexOf("AB[") > -1) addboard = addboard + "\n" + "AB[" + LeafXml.ReadData(boarddat, "AB[", "]") + "]";
		if (boarddat.indexOf("AW[") > -1) addboard = addboard + "\n" + "AW[" + LeafXml.ReadData(boarddat, "AW[", "]") + "]";
		
		Vector VecList = ((KifuNode)LeafNode.elementAt(myindex)).VecMove;
		
		// 【 ID（手番）　】
		int workid = StrToIntDef(LeafXml.ReadData(pdat, "ID[", "]"), 0);
		int comma_index;
	    
	    // The TL value keeps only the part before a comma. ReadRestTime runs before addElement, so
	    // it sees the node's moves without this one.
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
		// A leaf without an id gets the next free id.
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
		// Ahead (the XML data attribute) takes the comment up to the last ']', so brackets inside
		// it survive; otherwise it ends at the first ']'. Double quotes become full-width so the
		// text can be written inside XML attributes.
		String str1 = ""; 
		if (Ahead) {
			int p1 = pdat.indexOf("C[");
			if (p1 > -1) {
				str1 = pdat.substring(p1 + 2);
				int p2 = str1.lastIndexOf("]");
				if (p2 > -1)str1 = str1.substring(0, p2);
			} else return "";
		} else str1 = LeafXml.ReadData(pdat, "C[", "]" );
		return StringReplace(str1, "\"", "”", true);	// "を変換！
	}	

	// 秒読みありの場合はそれぞれ 100 * 今の残り時間 + 追加秒読み数 と表記します。
	public int ReadRestTime(String pdat, int myindex){
		// 残り時間取得
		boolean kuro;
		// BL is checked first, so a move carrying both BL and WL is read as black.
		if (LeafXml.ReadData(pdat, "BL[", "]", 0)) kuro = true;
		else if (LeafXml.ReadData(pdat, "WL[", "]", 0)) kuro = false;
		else return 0;
    	return ReadRestTime2(myindex, kuro, StrToIntDef(LeafXml.Data, 0));
	}

	// 秒読み処理
	public int ReadRestTime2(int myindex, boolean kuro, int data){
		// Turns the remaining time into seconds * 100 plus the byo-yomi moves left. The entry two
		// back, at VecSize - 2, is the same side's previous move since colours alternate. A time
		// higher than that one starts byo-yomi. Example with TaniMove 5: black at 30 then 60 gives
		// 6000 + 4 = 6004; a further 60 is not higher than 6004, so KuroByoIndex becomes 2 and the
		// value 6003.
		int rest_time = (data * 100);
		if (rest_time == 0) return 0;
		int VecSize = ((KifuNode)LeafNode.elementAt(myindex)).VecMove.size();
		// With two or fewer entries there is no earlier move of the same side to compare against,
		// so the plain time is kept.
		if (VecSize > 2){
			int last_time = ((KifuMove)((KifuNode)LeafNode.elementAt(myindex)).VecMove.elementAt(VecSize - 2)).rest_time;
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
		// Both values come from the current move's entry at offset Tekazu - Haiti.
		int move_time = ((KifuMove)((KifuNode)LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti)).move_time;
		int rest_time = ((KifuMove)((KifuNode)LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti)).rest_time;

		if (move_time != 0){
			WorkStr = "\n消費時間 ： " + ((move_time < 60) ? Integer.toString(move_time) 
				: Integer.toString(move_time / 60) + " 分 " + Integer.toString(move_time % 60)) + " 秒";
		}
		if (rest_time != 0){
			// A multiple of 100 means no byo-yomi moves were stored. Otherwise rest % 100 is the
			// moves left. Example: 6003 gives "1 分 0 秒 / 3手".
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

		// The caller appends WorkStr only when this returns true.
		return (move_time != 0 || rest_time != 0);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//　ハマ判定
	///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean PassHama(int index0) {
	    boolean isHama = false;
	    // A pass counts, and so does a move whose point was emptied by a capture logged at a later
	    // index.
	    if (MovePos[index0] == 0) isHama = true;
		else
	    	for (int i = 0; i < VecHama.size(); i++){
	    		MyHama = (MoveHama)VecHama.elementAt(i);
	    		if (index0 >= MyHama.index) continue;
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
		// Minimal SGF: size, setup from SgfHaitiStr and plain moves without properties.
		String str0 = "(;GM[1]FF[1]SZ[" + Integer.toString(BanSize) + "]";
		str0 = str0 + SgfHaitiStr(KuroFirst);
		str0 = str0 + SgfMovesStr(KuroFirst, false);
		return str0 + "\n)";
	}
	
	/*------------------------------------------------------------------------------*/
	/**
	 * SGF文字列を作る。fixがtrueならば、SSの指し手IDを"@"にする。
	 */
	 public String SgfStr(boolean root, boolean fix) {
		 // rootOnly is set when the root line is asked for while the current node is a branch; the
		 // next colour then comes from the root instead of the node.
		 boolean rootOnly = root && CurrentNode>0;
		 String n = rootOnly ? (RootKuroSaki? "B":"W"):(KuroSaki? "B":"W");
		 // PL[W] is written only when nothing has been played in the node and white is to start.
		 String pl = (Tekazu==Haiti && n.equals("W")) ? ("PL["+ n + "]"):"";
		 String hama = "", siroHama = "";
		 if ( RootKuroHama > 0 ) hama="BH["+RootKuroHama+"]";
		 if ( RootSiroHama > 0 ) siroHama = "WH["+RootSiroHama+"]";
		 // With fix, SS holds "@@", which SetStartShow reads as move id 1; otherwise it holds "@"
		 // plus the id of the current move.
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
		 // GC is skipped because the root comment is written from the root's data entry below. RE
		 // and HA are turned back from display text into SGF values.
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
		// Only two-letter tags work: the value is everything after the first three characters,
		// minus the trailing ']'.
		if ( str.indexOf("[")<0 ) str += "[";
		for ( int j=SgfProp.size()-1 ; j>-1 ; j-- ) {
			WorkStr = (String) SgfProp.elementAt(j);
			if ( WorkStr.indexOf(str)==0 ) return WorkStr.substring(3,WorkStr.length()-1);
		}
		return "";
	}

	public void SetKifuProp(String prop, String val) {
		// prop must include '['. The last matching entry is replaced; a new entry is added only
		// for a non-empty value, and an empty value rewrites the existing entry as "XX[]".
		for ( int j=SgfProp.size()-1 ; j>-1 ; j-- ) {
			WorkStr = (String) SgfProp.elementAt(j);
			if ( WorkStr.indexOf(prop)==0 ) {
				SgfProp.setElementAt(prop+val+"]",j);
				return;
			}
		}
		if ( !"".equals(val) ) SgfProp.addElement(prop+val+"]");
	}
	/*-------------------------------------------------*/
	public String SgfMovesStr(boolean root, boolean data) {
		SgfKifu = "";
		SpaceStr = "";
		// For the root path the moves come from SgfMovesMoto; otherwise only the current node's
		// moves are written, since SgfHaitiStr(false) supplies the board at the node start.
		if (root) return SgfMovesMoto(data);

		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		for ( int i=Haiti+1 ; i<=Tekazu ; i++) {
			// The colour follows the parity of the offset in the node compared with KuroSaki, as
			// in GetTurn.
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
		 // Walks the path from the root to Tekazu using only the tree, switching to the child node
		 // wherever MovePos leaves the current node.
		 boolean O = RootKuroSaki;
		 int i = RootHaiti;
		 MyNode = (KifuNode) LeafNode.elementAt(0);
		 outside:
		 while (i<Tekazu) {
			int size=MyNode.VecMove.size();
			for ( int j=1 ; j<=size ; j++ ) {
				MyMove = (KifuMove) MyNode.VecMove.elementAt(j<size ? j : 0);
				// Pre-increments i, so each main-line move is compared with the next played
				// position; on a mismatch the search for a child branch decrements i so that move
				// is checked again in the child node.
				// Past the node's last move (j == size) a child branching there is searched too.
				if ( MovePos[++i] == MyMove.pos && j<size ) {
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
					// Looks for a child of the current node that branches after move j - 1 and
					// starts with MovePos[i], newest first. When found, i steps back so that move
					// is matched again in the child; when none matches, the walk stops.
					int nodePos = MyNode.index;
					int n;
					for ( n=NodeCount ; n>0 ; n--)  { // 新しい節から
						MyNode = (KifuNode) LeafNode.elementAt(n); // 節根は除く
						if ( MyNode.parent == nodePos && MyNode.pos ==j-1
								&& ((KifuMove)MyNode.VecMove.elementAt(1)).pos==MovePos[i] ) {
							i--;
							break;// 探索を打ち切る
						}
					}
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
		// Lists the setup stones from the last to the first, grouped by colour: black under AB,
		// white under AW.
		if ( RootHaiti==0 ) return "" ;
		String black="" , white="" ;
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
		// For the root the setup list is written as is.
		if (root) { // 本譜のみの場合
			for ( int j=RootHaiti ; j>0 ; j-- ) { // MovePos[]に入っている
				WorkStr = "["+KifuTbl[MovePos[j]/21]+KifuTbl[MovePos[j]%21]+"]";
				if ( HaitiIsKuro[j] ) // 黒
					black += WorkStr;
				else
					white += WorkStr;
			}			
		} else { // 分岐前の局面に戻し、盤上の石から構成する
			// Otherwise the board is taken back to the node start, every stone on it is written as
			// setup (stones captured before that point are already gone), and the position is
			// played forward again.
			int step = Tekazu-Haiti;
			MoveBack(step);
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
		// Writes the root data entry's marks.
		return SgfKigoStr( ((KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0)).markstr );
	}
	public String SgfKigoStr(String markstr) {
		// WorkStr holds the marks, and each SgfGetKigo1 call removes what it writes, so the shape
		// marks go first and whatever is left is written as labels. Example: "□dd,Apq" gives
		// "\nSQ[dd]" and then "\nLB[pq:A]".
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
			// Label mode reads every remaining comma entry as a label character plus two
			// coordinate letters.
			if (WorkStr.length()<3) return ""; // 短すぎる場合は無視
			if (WorkStr.charAt(0)!=',') WorkStr = ","+WorkStr;
			k=0;
			while ( (k=WorkStr.indexOf(",",k)) >-1 ) {
				res += "["+WorkStr.substring(k+2,k+4)+":"+WorkStr.substring(k+1,k+2)+"]";
				k += 2;
			}
		} else {
			// Each shape entry is removed together with the comma before it, so what remains is a
			// clean comma list for the label pass.
			while ( (k=WorkStr.indexOf(x)) >-1 ) {
				res += "["+WorkStr.substring(k+1,k+3)+"]";
				WorkStr = WorkStr.substring(0,k-(k>0? 1:0))+WorkStr.substring(k+3);
			}
		}
		return ( "".equals(res) ? "" : "\n"+s+res ); // スペースを入れないこと。
	}

	/*-------------------------------------------------*/
	public String SgfLeafStr(boolean fix) {
		// The whole tree is written, so the colour comes from the root.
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
		// b records whether any branch starts before the first move.
		boolean b = false;
		SgfKifu = "" ;
		SpaceStr = "";
		// The root's own line and branches come first; children of the root starting before the
		// first move follow as separate variations, and when there are any the whole text is
		// wrapped in one more pair of parentheses.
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
		// Writes one node: its data entry (for non-root nodes), its moves, and then its branches.
		KifuNode node = (KifuNode) LeafNode.elementAt(no);
		int idx = node.index;
		int tekazu = node.VecMove.size()-1;
		// kuro is the node's first colour; a move with an odd offset is black exactly when it is
		// true.
		boolean kuro = IsNodeKuroSaki(node);
		if ( no > 0 ) {
			MyMove = (KifuMove) node.VecMove.elementAt(0); // プロパティ一式
			SgfMovesProp(0, false, false);  // board-setup
		}

		// 開始手から順に各手数を出力して進む
		for ( i=1 ; i<=tekazu ; i++) {
			MyMove = (KifuMove) node.VecMove.elementAt(i);
			SgfMovesProp(MyMove.pos, ( ((i%2)>0) == kuro), true);
			// 現手数iから分岐する子節が有る場合だけ'('を追加する
			for (int j=1 ; j<=NodeCount ; j++ ) {
				// After a move where some child branches, '(' is opened so the rest of this node
				// becomes the first variation at that point.
				if ( ((KifuNode) LeafNode.elementAt(j)).parent == idx
						&& ((KifuNode) LeafNode.elementAt(j)).pos == i  ) {
					SpaceStr += "   ";
					SgfKifu +="\n"+SpaceStr+"(" ;
					break;
				}
			}
		}

		// 手数の多い方から、各手数で分岐する子節をたどる
		for ( i=tekazu; i>=1 ; i-- ) {
			// Runs from the last move back, so the innermost '(' is closed first. The first child
			// at a move closes the continuation and opens its own variation; further children at
			// the same move open nested variations with more indentation.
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
					// Indentation grows by three spaces per level and shrinks after each child.
					if ( SpaceStr.length()>2 ) SpaceStr = SpaceStr.substring(3);//remove
				}
			}
		}
	}	 // SgfTreeStr3

	public void SgfMovesProp(int pos ,boolean stone, boolean move) {
		if ( move ) {
			// A pass (pos 0) is written as "tt" through KifuTbl[0]. The caller must set MyMove
			// before calling.
			SgfKifu += "\n"+SpaceStr+(stone? ";B[":";W[") +KifuTbl[pos/21]+KifuTbl[pos%21]+"]ID["+Integer.toString(MyMove.id)+"]";
			if ( MyMove.move_time>0 ) SgfKifu += "TL["+Integer.toString(MyMove.move_time)+"]";
			// rest_time / 100 drops the byo-yomi move count, so only whole seconds are written.
			if ( MyMove.rest_time>0 ) SgfKifu += (stone ? "BL":"WL")+"["+Integer.toString(MyMove.rest_time/100)+"]";
		}
		if ( !"".equals(MyMove.linkstr) ) SgfKifu += "HL["+MyMove.linkstr+"]";
		if ( !"".equals(MyMove.markstr) )  {
			SgfKifu += "MK["+MyMove.markstr+"]";
			// Besides MK, the marks are also written as standard SGF mark tags, without newlines.
			SgfKifu += StringReplace(SgfKigoStr(MyMove.markstr), "\n", "", true); // 記号の詳細
		}
		if ( !"".equals(MyMove.comment) ) SgfKifu += "C["+MyMove.comment+"]";

		if ( !"".equals(MyMove.inidata) ) {
			// Stored setup data such as "\nAB[aa,bb]" goes out as "AB[aa][bb]".
			SgfKifu += StringReplace(StringReplace(MyMove.inidata, "\n", "", true), ",", "][", true);  // board-setup
		}
	} // SgfMovesProp

	public int CheckChild(int pos) {
		// Finds the newest child branching at the shown position whose first move is pos and
		// returns its LeafNode position, or 0. A child starting with a pass matches pos 0, or a
		// pos whose negative equals the child's second move.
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
		// Returns the setup index holding pos, or 0 when pos is not a setup stone.
		for ( int i=RootHaiti ; i>0 ; i-- ) {
			if ( MovePos[i]==pos ) return i;
		}
		return 0;
	}

	public void FixOrder(int index) {
		// Shifts the setup entries after index down by one, removing entry index; slot RootHaiti
		// keeps its old value until the caller moves the moves down.
		for ( int k=1 ; k<=RootHaiti ; k++) {
			if (k>index) {
				MovePos[k-1] = MovePos[k];
				HaitiIsKuro[k-1] = HaitiIsKuro[k];
			}
		}
	}

	public boolean InitAdd(int mode,int pos, String mark) {
		// Adds a setup stone at the root start: all moves move up one slot so MovePos stays
		// setup-then-moves. Every counter, and the root's pos, grows by one so node offsets stay
		// valid.
		for ( int i=AllMoves ; i>RootHaiti; i-- ) {
			MovePos[i+1] = MovePos[i]; // 着手を一つ後へずらす
		}
		AddCurMark(pos, mark);
		Tekazu += 1; Haiti += 1; RootHaiti +=1;  AllMoves += 1;
		HaitiIsKuro[RootHaiti] = ( mode==1 );
		((KifuNode) LeafNode.elementAt(0)).pos+=1;
		MovePos[RootHaiti] = pos;
		CD[pos] = mode;
		return true;
	}

	public boolean InitChange(int mode,int pos, String mark) {
		// Flips the colour of an existing setup stone; false when pos is not part of the setup.
		int index=CheckOrder(pos);
		if (index==0) return false;
		AddCurMark(pos, mark);
		HaitiIsKuro[index] = !HaitiIsKuro[index];
		CD[pos] = mode;
		return true;
	}

	public boolean InitDel(int pos) {
		// Removes a setup stone: FixOrder closes the gap in the setup list, the moves shift down
		// one, and every counter and the root's pos shrink by one.
		int index=CheckOrder(pos);
		if (index==0) return false;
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
		// Plain substring search for the two coordinate letters in the current move's mark string.
		String mark = ""+KifuTbl[pos/21]+KifuTbl[pos%21];
		return move.markstr.indexOf(mark) > -1;
	}

	public void AddCurMark(int pos, String mark) {
		// Edits the marks of the current move: an existing entry at pos gets the first character
		// of mark, or is removed when mark is empty; otherwise a new entry is added. pt > 0 is
		// needed because each entry has its mark character before the coordinates. Example:
		// "□dd,○pp" with pos pp and mark "" becomes "□dd".
		KifuMove move = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu-Haiti);
		String now = move.markstr;
		int pt;
		String crd = ""+KifuTbl[pos/21]+KifuTbl[pos%21];
		if ( (pt=now.indexOf(crd)) > 0 ) { // 当該pos上に印が有った
			if ( "".equals(mark) ) {
				// Removing the mark character and coordinates can leave ",,"; it is collapsed and
				// any edge comma trimmed.
				now = StringReplace(now.substring(0,pt-1)+now.substring(pt+2),",,",",",false);
				now = LeafXml.charTrim(now,',');
			} else now = now.substring(0,pt-1)+mark.substring(0,1)+crd+now.substring(pt+2);
		} else if ( !"".equals(mark) ) now += (now.length()>2?",":"")+mark.substring(0,1)+crd; // 追加の場合 「,」必要
		move.markstr = now;
	}

	public boolean InitInput(int pos,boolean mode, String iniStr) {
		// At the very start of the root the setup list itself is edited; anywhere else the current
		// move's setup data is edited.
		if ( (Haiti==RootHaiti) && (Tekazu==Haiti) ) {
			return RootInput(pos, mode, iniStr);
		} else {
			return moveInput(pos, mode, iniStr);
		}
	}

    public boolean RootInput(int p, boolean b, String c) {
        if (b) {
            // With the black tool, an empty point gets a black stone, a black stone is removed and
            // a white stone turns black; walls and other values are refused. The white tool
            // mirrors this.
            switch (CD[p]) {
                case 0:
                    return InitAdd(1, p, c);
                case 1:
                    return InitDel(p);
                case 5:
                    return InitChange(1, p, c);
                default:
                    return false;
            }
        } else {
            switch (CD[p]) {
                case 0:
                    return InitAdd(5, p, c);
                case 1:
                    return InitChange(5, p, c);
                case 5:
                    return InitDel(p);
                default:
                    return false;
            }
        }
    }

    public boolean moveInput(int pos, boolean flag, String label) {
        // Edits the setup data of the current move, so the change is replayed whenever that move
        // is played.
        KifuMove MyMv = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti);
        String p = "" + KifuTbl[pos / 21] + KifuTbl[pos % 21];
        // Any earlier mention of the point is removed first, so each point appears at most once in
        // the move's setup data.
        iFix(MyMv, p);

        if (flag) {
            switch (CD[pos]) {
                case 0:
                case 5:
                    return iAdd(MyMv, p, "AB[", pos, label);
                case 1:
                    return iDel(MyMv, p, pos);
                default:
                    return false;
            }
        } else {
            switch (CD[pos]) {
                case 0:
                case 1:
                    return iAdd(MyMv, p, "AW[", pos, label);
                case 5:
                    return iDel(MyMv, p, pos);
                default:
                    return false;
            }
        }
    }

    public void iFix(KifuMove MyMv, String p) {
        String a = MyMv.inidata;
        // Example: "\nAB[aa,bb]" without "aa" becomes "\nAB[,bb]" and then "\nAB[bb]"; a tag left
        // empty is removed. Only the first occurrence is handled.
        if (a.indexOf(p) > -1) {
            a = StringReplace(a, p, "", false);
            a = StringReplace(a, ",,", ",", false);
            a = StringReplace(a, "[,", "[", false);
            a = StringReplace(a, ",]", "]", false);
            a = StringReplace(a, "AB[]", "", false);
            a = StringReplace(a, "AW[]", "", false);
            a = StringReplace(a, "AE[]", "", false);
            MyMv.inidata = a;
        }
    }

    public boolean iAdd(KifuMove MyMv, String p, String q, int pos, String label) {
        String a = MyMv.inidata;
        // An existing tag gets ",p" after its value; otherwise a new tag holding p is appended.
        String b = LeafXml.ReadData(a, q, "]");
        if (b.length() > 0) {
            a = StringReplace(a, b, b + "," + p, false);
        } else {
            a = a + q + p + "]";
        }
        // CD is changed directly so the board shows the stone without a replay.
        CD[pos] = "AB[".equals(q) ? 1 : 5;
        AddCurMark(pos, label);
        MyMv.inidata = a;
        return true;
    }

    public boolean iDel(KifuMove MyMv, String p, int pos) {
        String a = MyMv.inidata;
        // Removal is recorded as an AE entry, which SetMoveInit applies as colour 0.
        String b = LeafXml.ReadData(a, "AE[", "]");
        if (b.length() > 0) {
            a = StringReplace(a, b, b + "," + p, false);
        } else {
            a = a + "AE[" + p + "]";
        }
        CD[pos] = 0;
        AddCurMark(pos, "");
        MyMv.inidata = a;
        return true;
    }

    public boolean HasSame(int pos) {
        // Only a non-root node is checked. True when pos equals the parent's move right after the
        // branch point, or the first move of any branch at the same place, so ClickAki does not
        // create a duplicate branch.
        if (CurrentNode > 0) {
            int NM;
            MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
            WorkNode = (KifuNode) LeafNode.elementAt(VecNodeIndex(MyNode.parent));
            if (((KifuMove) WorkNode.VecMove.elementAt(MyNode.pos + 1)).pos == pos) {
                return true;
            }
            for (NM = NodeCount; NM > 0; NM--) {
                KifuNode NodeC = (KifuNode) LeafNode.elementAt(NM);
                if ((NodeC.parent == MyNode.parent) && (NodeC.pos == MyNode.pos) && (NodeC.VecMove.size() > 1) && (((KifuMove) NodeC.VecMove.elementAt(1)).pos == pos)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean ClickAki(int pos, String label) {
        // TD code 1501 is refused under the normal rule; under rule 1 the point must also touch a
        // stone of the side to play.
        if (TD[pos] == 1501) {
            if (nzFlag == 0) {
                return false;
            }
            int kurow = GetTurn();
            if ((nzFlag == 1) && (CD[pos + 21] != kurow) && (CD[pos - 21] != kurow) && (CD[pos + 1] != kurow) && (CD[pos - 1] != kurow)) {
                return false;
            }
        }
        // Clicking a stone only changes its mark.
        if (CD[pos] > 0) {
            AddCurMark(pos, label);
            return true;
        }
        // At a node start a move that already exists as the parent's continuation or as a sibling
        // is refused.
        if ((Tekazu == Haiti) && HasSame(pos)) {
            return false;
        }
        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        // A label is stored in markstr as its character plus the point's two letters.
        if (!"".equals(label)) {
            label = label + KifuTbl[pos / 21] + KifuTbl[pos % 21];
        }
        // At the end of the line the move extends the current node.
        if (Tekazu == AllMoves) {
            AllMoves++;
            MovePos[Tekazu + 1] = pos;
            MyNode.VecMove.addElement(new KifuMove(pos, ++MoveIdNum, 0, 0, "", "", label, ""));
            MoveAhead(1);
        } else {
            NodeCount++;
            // Otherwise a branch node is made: at a non-root node start it becomes a sibling;
            // elsewhere a child branching at the current offset.
            if ((Tekazu == Haiti) && (CurrentNode > 0)) {
                LeafNode.addElement(new KifuNode(MyNode.parent, MyNode.pos, ++NodeIdNum, false));
                //↑同一目前とみなしてコピー
            } else {
                LeafNode.addElement(new KifuNode(MyNode.index, Tekazu - Haiti, ++NodeIdNum, false));
            }
            CurrentNode = NodeCount;
            CurrentNodeId = NodeIdNum;
            MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
            MyNode.VecMove.addElement(new KifuMove(pos, ++MoveIdNum, 0, 0, "", "", label, ""));
            Haiti = Tekazu;
            // The new node holds one move starting at Tekazu, so Haiti moves there and AllMoves is
            // one past it.
            KuroSaki = IsNodeKuroSaki(MyNode);
            AllMoves = Haiti + 1;
            MovePos[Tekazu + 1] = pos;
            MoveAhead(1);
        }
        MoveMese = "";
        return true;
    }

    public boolean AnswerClick1(int pos) {
        // Follows the recorded next move, or otherwise an existing branch starting with pos.
        if ((Tekazu < AllMoves) && (pos == MovePos[Tekazu + 1])) {
            MoveAhead(1);
        } else {
            int NM;
            if ((NM = CheckChild(pos)) > 0) {
                ClickLeaf2(NM, false, false);
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean AnswerClick2() {
        int NM, MV, RP;
        // flag1 means the shown move is the last of the line, so only branches can follow.
        boolean flag1 = Tekazu == AllMoves;
        int last1 = ChildPos[0];
        if ((last1 == 0) && flag1) {
            return false;
        }
        // RP is the number of choices: the branches, plus the main continuation when there is one.
        // Slot 0 stands for that continuation and RP = k picks ChildPos[k]; at the line end the
        // slots map to ChildPos[RP + 1].
        RP = flag1 ? last1 : (last1 + 1);
        RP = LeafXml.MyRandom(RP); //[0..last] or [0..last-1]
        MV = (flag1) ? ChildPos[RP + 1] : ((RP == 0) ? 0 : ChildPos[RP]);
        if (flag1) {
            if ((NM = CheckChild(MV)) > 0) {
                ClickLeaf2(NM, false, false);
            }
        } else {
            if (RP == 0) {
                MoveAhead(1);
            } else {
                if ((NM = CheckChild(MV)) > 0) {
                    ClickLeaf2(NM, false, false);
                }
            }
        }

        return true;
    }

    public boolean ClickLeaf(int pos, boolean oya, boolean branch) {
        int NM;
        if ((NM = CheckChild(pos)) > 0) {
            ClickLeaf2(NM, oya, branch);
            return true;
        }
        return false;
    }

    /**
     * Switches to node NM without a full rebuild. The child branches at the shown position, so its
     * start (GetNodeHaiti) equals Tekazu and only its own moves are written into MovePos. Without
     * oyaMode the child starts one move earlier, so MoveBack(1) rebuilds the board without the
     * last move.
     */
    public void ClickLeaf2(int NM, boolean oya, boolean branch) {
        MyNode = (KifuNode) LeafNode.elementAt(NM);
        CurrentNode = NM;
        CurrentNodeId = MyNode.index;
        Haiti = GetNodeHaiti(MyNode);
        AllMoves = Haiti + MyNode.VecMove.size() - 1;
        for (int i = Haiti + 1; i <= AllMoves; i++) {
            MovePos[i] = ((KifuMove) MyNode.VecMove.elementAt(i - Haiti)).pos;
        }
        KuroSaki = IsNodeKuroSaki(MyNode);
        if (!oyaMode) {
            MoveBack(1);
        }
        // branch plays up to the next branch point, oya plays to the node's end, otherwise one
        // move.
        if (branch) {
            MoveAhead(NextNodeSuu());
        } else {
            MoveAhead(oya ? AllMoves : 1);
        }
    }

    public void SgfReadFirstMoveProp(String s) {
        // Dropping the first ';' makes the text up to the next ';' the root node's data.
        s = StringReplace(s, ";", "", false);
        int e = s.indexOf(";"); //最初の着手以外はないはず
        ReadFirstMoveProp((e > 0) ? s.substring(0, e) : s);
    }

    public void ReadFirstMoveProp(String PrStr) {
        MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0);
        // A root GC is stored both as a property and as the root comment, and is appended to the
        // shown message.
        if (LeafXml.ReadPropSX(PrStr, "GC")) {
            SgfProp.addElement("GC[" + LeafXml.Data + "]");
            MyMove.comment = LeafXml.Data;
            MoveMese = MoveMese + ("".equals(MoveMese) ? "" : "\n\n") + LeafXml.Data;
        }
        if (LeafXml.ReadPropSX(PrStr, "HL")) {
            MyMove.linkstr = LeafXml.Data;
        }
        if (LeafXml.ReadPropSX(PrStr, "MK")) {
            MyMove.markstr = LeafXml.Data;
        }
    }

    public void ReadMoveProperty(int NM, int pos) {
        MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(NM)).VecMove.elementAt(pos);
        // Reads properties from the start of SgfTree2, up to its first ';' or an earlier ')'.
        String s = SgfTree2;
        int e1 = s.indexOf(";");
        if (e1 > -1) {
            int e2 = s.indexOf(")");
            s = s.substring(0, ((e2 > -1) && (e2 < e1)) ? e2 : e1);
        }
        if (ReadSgfTag(s, "ID[")) {
            MyMove.id = StrToIntDef(WorkStr, 0);
        }
        // An entry without an ID gets the next free id.
        if (MyMove.id == 0) {
            MyMove.id = ++MoveIdNum;
        }
        MyMove.comment = LeafXml.ReadData(s, "C[", "]");
        if (ReadSgfTag(s, "HL[")) {
            MyMove.linkstr = WorkStr;
        }
        if (ReadSgfTag(s, "MK[")) {
            MyMove.markstr = WorkStr;
        }
    }

    public int CheckMoveIdNum(String s) {
        int n, e, i = 0, ep = 0;
        // Returns the largest id found in SGF "ID[n]" tags and XML id="n" attributes, or 0 when
        // there are none.
        while ((ep = s.indexOf("ID[", ep)) > -1) {
            ep += 3;
            if (((e = s.indexOf("]", ep)) > -1) && ((n = StrToIntDef(s.substring(ep, e), 0)) > i)) {
                i = n;
            }
        }
        ep = 0;
        while ((ep = s.indexOf("id=\"", ep)) > -1) {
            ep += 4;
            if (((e = s.indexOf("\"", ep)) > -1) && ((n = StrToIntDef(s.substring(ep, e), 0)) > i)) {
                i = n;
            }
        }
        return i;
    }

    public String GetComment() {
        // At a node start the offset is 0, so this returns the node's own comment.
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(CurrentNode);
        return ((KifuMove) NM1.VecMove.elementAt(Tekazu - Haiti)).comment;
    }

    public String GetLinkStr() {
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(CurrentNode);
        return ((KifuMove) NM1.VecMove.elementAt(Tekazu - Haiti)).linkstr;
    }

    public String GetMarkStr() {
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(CurrentNode);
        return ((KifuMove) NM1.VecMove.elementAt(Tekazu - Haiti)).markstr;
    }

    public String GetTreeStr() {
        String s1;
        // Builds a text tree and, in parallel, TreeInfoStr with one "node,offset" line for every
        // tree line, so a line number maps to a position (SetTreeIndex) and back (GetTreeIndex).
        s1 = (RootHaiti == 0) ? "" : "   ●○{ init = " + Integer.toString(RootHaiti) + " } ";
        TreeStr = "@Root" + s1 + "\n";
        TreeInfoStr = "0,0\n";
        SpaceStr = "";
        TreeLines = 0;
        TreeStr2(0);
        return TreeStr;
    }

    public void TreeStr2(int NM) {
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(NM);
        boolean KuroSL = IsNodeKuroSaki(NM1);
        int LM1 = NM1.VecMove.size() - 1;
        String s1;
        // Offset 0 writes the node header for non-root nodes; each later offset writes one move
        // line.
        for (int i = 0; i <= LM1; i++) {
            if (i == 0) {
                if (NM > 0) {
                    TreeStr += SpaceStr + "※-------※ { " + Integer.toString(NM) + " }\n";
                    TreeInfoStr += Integer.toString(NM) + ",0\n";
                    TreeLines++;
                }
            } else {
                int pos = ((KifuMove) NM1.VecMove.elementAt(i)).pos;
                s1 = ((i % 2) > 0) == KuroSL ? "●" : "○";
                // Root moves are numbered from StartNum; others from 1 within the node. The point
                // is printed as zero-padded x-y, e.g. 4 * 21 + 16 = 100 gives "04-16", then "@"
                // and the move id.
                TreeStr += SpaceStr + s1 + " (" + Integer.toString((NM == 0) ? (i + StartNum - 1) : i) + ") " + ((pos / 21 > 9) ? "" : "0") + Integer.toString(pos / 21) + "-" + ((pos % 21 > 9) ? "" : "0") + Integer.toString(pos % 21) + " @" + Integer.toString(((KifuMove) NM1.VecMove.elementAt(i)).id) + "\n";
                TreeInfoStr += Integer.toString(NM) + "," + Integer.toString(i) + "\n";
                TreeLines++;
            }
            // Children branching after this offset are printed right after it, indented seven
            // spaces.
            for (int NM2 = 1; NM2 <= NodeCount; NM2++) {
                if ((((KifuNode) LeafNode.elementAt(NM2)).parent == NM1.index) && (((KifuNode) LeafNode.elementAt(NM2)).pos == i)) {
                    SpaceStr += "       ";
                    TreeStr2(NM2);
                    SpaceStr = SpaceStr.substring(7);
                }
            }
        }
    }

    public boolean HasChild(int pos) {
        // pos is a MovePos index; without oyaMode a branch is looked up one move earlier, then the
        // index becomes an offset in the current node.
        if (!oyaMode) {
            pos--;
        }
        return HasChild(CurrentNodeId, pos - Haiti);
    }

    /**
     * Looks up by parent id and offset; the root itself is never a match.
     */
    public boolean HasChild(int parent, int pos) {
        for (int i = NodeCount; i > 0; i--) {
            if (((KifuNode) LeafNode.elementAt(i)).parent == parent && ((KifuNode) LeafNode.elementAt(i)).pos == pos) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the newest matching child's position, or 0.
     */
    public int getChild(int parent, int pos) {
        for (int i = NodeCount; i > 0; i--) {
            if (((KifuNode) LeafNode.elementAt(i)).parent == parent && ((KifuNode) LeafNode.elementAt(i)).pos == pos) {
                return i;
            }
        }
        return 0;
    }    
    /**
     * Returns a child's position only when it is the single child at that offset; 0 when there is
     * none or more than one.
     */
    public int HasLastOnlyChild(int parent, int pos) {
    	int r=0;
        for (int i = NodeCount; i > 0; i--) {
            if (((KifuNode) LeafNode.elementAt(i)).parent == parent && ((KifuNode) LeafNode.elementAt(i)).pos == pos) {
            	if(r>0) return 0;
            	r=i;
            }
        }
        return r;
    }

    public boolean SetIdMoves(int id) {
        int NM, NM1;
        if (id < 0) {
            return false;
        }
        // Id 0 means the root start, and a negative id is refused.
        if (id == 0) {
            SetNodeMove(0, 0);
            return true;
        }
        // Every node, root included, is searched from the newest for a move with that id, and the
        // board is set to it.
        for (NM = NodeCount; NM > -1; NM--) {
            MyNode = (KifuNode) LeafNode.elementAt(NM);
            for (NM1 = MyNode.VecMove.size() - 1; NM1 > 0; NM1--) {
                if (((KifuMove) MyNode.VecMove.elementAt(NM1)).id == id) {
                    SetNodeMove(NM, NM1);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean SetTreeIndex(int index) {
        int r = 0, r1 = 0, e, NM = -1, pos = -1;
        // Finds the index-th line of TreeInfoStr and goes to the node and offset written there; a
        // bad line returns false.
        while ((e = TreeInfoStr.indexOf("\n", r)) > -1) {
            if (r1++ != index) {
                r = e + 1;
                continue;
            }
            WorkStr = TreeInfoStr.substring(r, e);
            if ((e = WorkStr.indexOf(",")) > -1) {
                NM = StrToIntDef(WorkStr.substring(0, e), -1);
                pos = StrToIntDef(WorkStr.substring(e + 1), -1);
            }
            break;
        }
        if ((NM < 0) || (pos < 0)) {
            return false;
        }
        ChildPos[0] = 0;
        MoveMese = "";
        SetNodeMove(NM, pos);
        return true;
    }

    /**
     * At a node start this returns the data entry's id, which the KifuNode constructor sets to 0.
     */
    public int GetMoveId() {
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(CurrentNode);
        return ((KifuMove) NM1.VecMove.elementAt(Tekazu - Haiti)).id;
    }

    public void SetBackLink(String link) {
        KifuNode NM1 = (KifuNode) LeafNode.elementAt(CurrentNode);
        ((KifuMove) NM1.VecMove.elementAt(Tekazu - Haiti)).linkstr = link;
    }

    public void SetStartShow() {
        if ("".equals(StartShow)) {
            return;
        }
        // "@@" stands for move id 1, the form SgfStr writes with fix.
        if ("@@".equals(StartShow)) {
            SetIdMoves(1);
            return;
        }
        // Without a comma the value is a move id, with or without '@'; with a comma it is
        // "node,move", and out-of-range values are ignored.
        int NM, MV, e = StartShow.indexOf(",");
        if (e < 0) {
            if (StartShow.charAt(0) == '@') {
                StartShow = StartShow.substring(1);
            }
            SetIdMoves(StrToIntDef(StartShow, 0));
        } else {
            NM = StrToIntDef(StartShow.substring(0, e), -1);
            if ((NM < 0) || (NM > NodeCount)) {
                return;
            }
            MV = StrToIntDef(StartShow.substring(e + 1), 0);
            if ((MV < 1) || (MV >= ((KifuNode) LeafNode.elementAt(NM)).VecMove.size())) {
                return;
            }
            SetNodeMove(NM, MV);
        }
    }

    public boolean SetSearch(String Match) {
        int NM, MV, e = Match.indexOf(",");
        if ("".equals(Match)) {
            return false;
        }
        if (e < 0) {
            if (Match.charAt(0) == '@') {
                SetIdMoves(StrToIntDef(Match.substring(1), 0));
            } else {
                MV = StrToIntDef(Match, 0);
                if (CurrentNode == 0) {
                    MV = MV - StartNum + 1;
                }
                // Elsewhere the number is a move of the current node, as the tree numbers it.
                SetNodeMove(CurrentNode, MV);
            }
        } else {
            NM = StrToIntDef(Match.substring(0, e), -1);
            if ((NM < 0) || (NM > NodeCount)) {
                return false;
            }
            MV = StrToIntDef(Match.substring(e + 1), 0);
            if ((MV < 1) || (MV >= ((KifuNode) LeafNode.elementAt(NM)).VecMove.size())) {
                return false;
            }
            SetNodeMove(NM, MV);
        }
        return true;
    }

    /**
     * Rebuilds the whole path to node NM from scratch and then plays ST moves into it.
     */
    public void SetNodeMove(int NM, int ST) {
        int MV, r;
        MyNode = (KifuNode) LeafNode.elementAt(NM);
        KifuNode NM0 = MyNode;
        // MovePos2 collects points in reverse: this node's moves from the last down, then for each
        // ancestor its moves from the branch offset down to 1. MovePos3 collects the ancestors'
        // setup data in the same order.
        int[] MovePos2 = new int[MovePos.length];
        MV = NM0.VecMove.size() - 1;
        int j = 0;
        Vector MovePos3 = new Vector();

        for (int i = MV; i > 0; i--) {
            MovePos2[j++] = ((KifuMove) NM0.VecMove.elementAt(i)).pos;
        }
        while (NM0.parent != -1) {
            r = NM0.pos;
            NM0 = (KifuNode) LeafNode.elementAt(VecNodeIndex(NM0.parent));
            for (int i = r; i > 0; i--) {
                MovePos2[j++] = ((KifuMove) NM0.VecMove.elementAt(i)).pos;
                MovePos3.addElement(((KifuMove) NM0.VecMove.elementAt(i)).inidata);
            }
        }
        // Reversing places the path after the setup stones. Example with no setup, a root of five
        // moves and a child at offset 3 holding two moves: MovePos becomes r1, r2, r3, c1, c2 and
        // AllMoves 5.
        r = RootHaiti;
        for (int i = 1; i <= j; i++) {
            MovePos[r + i] = MovePos2[j - i];
        }
        AllMoves = r + j;
        // AllMoves - MV is the node start; SetLeafHaiti replays the ancestors' moves up to it (r1
        // to r3 in the example). The node's own setup data is applied later by MoveAhead.
        SetLeafHaiti(AllMoves - MV, MovePos3);
        CurrentNode = NM;
        CurrentNodeId = MyNode.index;
        Haiti = GetNodeHaiti(MyNode);
        KuroSaki = IsNodeKuroSaki(MyNode);
        if (ST == 0) {
            ReadMoveMese();
            ReadChild1();
        } else {
            MoveAhead(ST);
        }
    }

    /**
     * Sums the pos of the node and of all its ancestors; the root's pos is RootHaiti, so the
     * result is the MovePos index where the node starts. Example: setup 4, child at 10, grandchild
     * at 3 gives 17.
     */
    public int GetNodeHaiti(KifuNode MyNode) {
        int n = 0;
        KifuNode NM1 = MyNode;
        n += NM1.pos;
        while (NM1.parent != -1) {
            NM1 = (KifuNode) LeafNode.elementAt(VecNodeIndex(NM1.parent));
            n += NM1.pos;
        }
        return n;
    }

    public boolean IsNodeKuroSaki(KifuNode MyNode) {
        // The parity of the moves before the node start decides its first colour. Example:
        // RootKuroSaki true and three moves before the node give white first.
        int t1 = GetNodeHaiti(MyNode) - RootHaiti;
        return ((t1 % 2) < 1) == RootKuroSaki;
    }

    public void SetBackParent() {
        KifuNode ln = (KifuNode) LeafNode.elementAt(CurrentNode);
        // Goes to the parent at the branch point (one move later without oyaMode).
        SetNodeMove(VecNodeIndex(ln.parent), ln.pos + (oyaMode ? 0 : 1));
    }

    public void SetBackMain() {
        SetNodeMove(0, GetRootPos() + (oyaMode ? 0 : 1));
    }
	public int GetMainCnt() {
		return ((KifuNode)LeafNode.elementAt(0)).VecMove.size() - 1;
	}
	/**
	 * Returns the pos of the ancestor directly under the root, i.e. where the current path leaves
	 * the main line; 0 on the root itself.
	 */
	public int GetRootPos() {
		int movei = 0;
		MyNode = (KifuNode)LeafNode.elementAt(CurrentNode);
		while (MyNode.parent != -1) {
			movei = MyNode.pos;
			MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
		}
		return movei;
	}
	public void SetLeafHaiti(int movei, Vector VecStr) {
		// Clears stones and the TD and KD marks while keeping the walls, then places the setup
		// stones and replays moves RootHaiti+1..movei with captures.
		for (int i = 22; i < LastIndex; ++i) {
			if (CD[i] > 0) CD[i] = KD[i] = TD[i] = 0;
		}
		VecHama.removeAllElements();
		// The counters and colour are reset to the root, so GetTurn counts from the first move.
		Tekazu = Haiti = RootHaiti;
		KuroSaki = RootKuroSaki;
		for (int i = Haiti; i > 0; --i) {
			CD[MovePos[i]] = HaitiIsKuro[i] ? 1 : 5;
		}
		int vecc = VecStr.size();
		for (int i = Haiti + 1; i <= movei; ++i) {
			int turn = GetTurn();
			if (MovePos[++Tekazu] > 0) {
				CD[MovePos[Tekazu]] = turn;
				MoveProc(turn);
			}
			// VecStr is in reverse order, so its last element belongs to the first move played.
			String sstr = (String)VecStr.elementAt(vecc - (i - Haiti));
			if (sstr.length() > 0) {
				SetMoveInit(sstr, "AE[", 0, false);
				SetMoveInit(sstr, "AB[", 1, false);
				SetMoveInit(sstr, "AW[", 5, false);
			}
		}
	}
	/**
	 * Number of steps from the node up to the root.
	 */
	public int GetLevel(int leafno) {
		int level = 0;
		MyNode = (KifuNode)LeafNode.elementAt(leafno);
		while (MyNode.parent != -1) {
			++level;
			MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
		}
		return level;
	}
	/**
	 * Turns a node id into its LeafNode position; an unknown id, or id 0, gives 0, the root.
	 */
	public int VecNodeIndex(int nodeno) {
		for (int i = NodeCount; i > 0; --i) {
			if (((KifuNode)LeafNode.elementAt(i)).index == nodeno)
			 return i;
		}
		return 0;
	}
	/**
	 * Returns the TreeInfoStr line number of the current node and offset, or -1.
	 */
	public int GetTreeIndex() {
		int kaisiti = 0;
		int kaiti = 0;
		int kyu = 0;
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
		// An uppercase first letter gives column letters without I, a lowercase one includes i;
		// 'A'/'a' runs forwards, any other letter backwards. Otherwise two-digit numbers are used,
		// ascending when GobanXy starts with "1-". Example for size 9: "ＡＢＣＤＥＦＧＨＪ".
		char c = GobanXy.charAt(0);
		if (c >= 'A' && c <= 'Z') {
			return c == 'A' ? "ＡＢＣＤＥＦＧＨＪＫＬＭＮＯＰＱＲＳＴ**".substring(0, BanSize) :
				"ＴＳＲＱＰＯＮＭＬＫＪＨＧＦＥＤＣＢＡ**".substring(0, BanSize);
		}
		if (c >= 'a' && c <= 'z') {
			return c == 'a' ? "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳ**".substring(0, BanSize) :
				"ＳＲＱＰＯＮＭＬＫＪＩＨＧＦＥＤＣＢＡ**".substring(0, BanSize);
		}
		return GobanXy.indexOf("1-") == 0 ?
				"01020304050607080910111213141516171819**".substring(0, BanSize * 2) :
				"19181716151413121110090807060504030201**".substring(0, BanSize * 2);
	}
	public String tgTate(int ypos) {
		// Called with BanSizeP1 - Yoko, so ypos 1 is the bottom row. Without '-' in GobanXy the
		// rows are 01 upwards.
		String si = "01020304050607080910111213141516171819**";
		int kyu = GobanXy.indexOf("-");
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
		// Examples: "A-19" takes the ascending table, so ypos 1 gives "01"; "A-1" takes the
		// descending one, so ypos 1 gives "19".
		return sistr.equals("1") ?	"19181716151413121110090807060504030201**".substring(
			(ypos - 1) * 2, ypos * 2) :
			"01020304050607080910111213141516171819**".substring(
			(ypos - 1) * 2, ypos * 2);
	}
	/**
	 * Writes the current node's moves as a text problem: a header with an SGF link, the board
	 * before the moves, then inside a div the same area with the moves numbered, and finally a
	 * list of moves that cannot be drawn.
	 */
	public String SimpTxtBanStr() {
		// Masu: placed stones as shape * 10000, moves as 1000 (black) / 5000 (white) + move number
		int[] Masu = new int[441];
		int[] Hitasi = new int[400];
		String TextBanStr = "【001】　黒先　《"
			+ "<a onclick=\"return show('001')\">解答</a>》"
			+ " 『<a rel=\"" + StringReplace(SgfStr(true), "\n", "", true)
			+ "ShowSgfStr\">碁盤・SGF</a>』\n";
		boolean HasList = false;
		for (int i = 0; i < 441; ++i) Masu[i] = 0;
		for (int i = 0; i < 400; ++i) Hitasi[i] = 0;
		// With no moves in the node the single-step values still keep the loops below valid;
		// IsEmpty skips the numbering.
		int FirstTesu = 1;
		int LastTesu = Tekazu - Haiti;
		// This local limit covers one column (x = 1), y = 1..BanSize; the inner loop steps x by
		// adding 21, so each outer pass writes one row.
		int LastIndex = 21 + BanSize + 1;
		int RLIdx = (BanSize - 1) * 21 + 1;
		boolean IsEmpty = false;
		if (LastTesu == 0) {
			IsEmpty = true;
			LastTesu = 1;
		}
		int Joge = BanSize, Ueg = 1, Hidag = BanSize, Mig = 1;
		int KoNo;
		// Finds the box of all played points: Joge..Ueg for x and Hidag..Mig for y. Passes are
		// ignored.
		for (int i = 1; i <= Tekazu; ++i) {
			KoNo = MovePos[i];
			if (KoNo == 0) continue;	// パスは範囲に入れない
			int Ten = KoNo / 21;
			int Yoko = KoNo % 21;
			if (Ten > Ueg) Ueg = Ten;
			if (Ten < Joge) Joge = Ten;
			if (Yoko > Mig) Mig = Yoko;
			if (Yoko < Hidag) Hidag = Yoko;
		}
		for (int i = 0; i < 441; ++i) Masu[i] = 0;
		MakeShape(Haiti, RootHaiti, RootKuroSaki);
		// Stones present at the node start are stored as colour * 10000: 10000 for black, 50000
		// for white, and 0 for a point whose stone was captured.
		for (int i = 1; i <= Haiti; ++i) Masu[MovePos[i]] = ShapeCd[MovePos[i]] * 10000;
		int HitaFUMin = FirstTesu;
		int HitaTUMax = LastTesu;
		int ri, ti;
		if (!IsEmpty) {
			HitaFUMin += Haiti;
			HitaTUMax += Haiti;
			for (ri = HitaTUMax; ri >= HitaFUMin; --ri) {
				int KoNo1 = MovePos[ri];
				if (KoNo1 != 0) {
					for (ti = 1; ti < ri; ++ti) {
						// A move whose point was used before is listed instead of drawn when the
						// point is occupied at the start or the earlier use falls inside the shown
						// range; Hitasi keeps that earlier index.
						if ((MovePos[ti] == KoNo1) && (0 < ShapeCd[MovePos[ri]]
									|| ti >= HitaFUMin)) {
							Hitasi[ri] = ti;
							HasList = true;
							break;
						}
					}
					if (ti == ri) {
						// A drawable move is stored as 1000 (black) or 5000 (white) plus its
						// index, the colour following the parity from the setup.
						Masu[KoNo1] = (RootKuroSaki == (ri - RootHaiti) % 2 > 0 ?
								1000 : 5000) + ri;
					}
				}
				else HasList = true;
			}
		}
		for (int i = 22; i < LastIndex; ++i) {
			// Rows more than two beyond the box are skipped; columns outside Joge-2..Ueg+2 are
			// skipped, and column Ueg+3 ends the line.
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
				// The first board draws numbered moves as empty points, so it shows the problem
				// before the answer.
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
					// Move numbers are counted in the node, wrapped at 100 and shifted by
					// StartNum; values below 10 use the full-width digits.
					tesuj = (tesuj - Haiti) % 100 + StartNum - 1;
					TextBanStr += (tesuj < 10) ? suutable.substring(
							tesuj, tesuj + 1) :
									Integer.toString(tesuj);
				}
				else TextBanStr += TextBoardGetMark(ju, Masu[ju] < 20000);
				if (Ten == BanSize) TextBanStr += "\n";
			}
		}
		if (HasList) {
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
	/**
	 * Writes the current node's moves as text boards of block moves each. Each board shows the
	 * position before its block with stones drawn plainly and the block's moves numbered; moves on
	 * reused points and passes are listed below the board.
	 */
	public String TextGobanStr(int block, boolean ban2, boolean relative, boolean colorfont) {
		int[] Masu = new int[441];
		int[] Hitasi = new int[400];
		String TextBanStr = "";
		boolean HasList = false;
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
		int BlockStart = 0;
		int BanN = 1;
		// one board per block of moves
		while (BlockStart < LastTesu) {
			// HitaFUMin and HitaTUMax are first counted within the node, then turned into MovePos
			// indices once the board is known not to be empty.
			int HitaFUMin = BlockStart + 1;
			// Each board shows moves from BlockStart + 1 up to block * BanN, and the last board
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
				HasList = false;
			}
			int KoNo;

			for (int i = 0; i < 441; ++i) Masu[i] = 0;
			for (int i = 0; i < 400; ++i) Hitasi[i] = 0;
			int MaxTesu = Haiti + BlockStart;
			// MakeShape plays everything before the block with captures, so captured points are
			// empty in Masu.
			MakeShape(MaxTesu, RootHaiti, RootKuroSaki);
			for (int i = 1; i <= MaxTesu; ++i) Masu[MovePos[i]] = ShapeCd[MovePos[i]] * 10000;
			int ri, ti;
			if (!IsEmpty) {
				HitaFUMin += Haiti;
				HitaTUMax += Haiti;
				for (ri = HitaTUMax; ri >= HitaFUMin; --ri) {
					KoNo = MovePos[ri];
					if (KoNo != 0) {
						// Scanning from the block's end down means that of two block moves on the
						// same point the later one is listed and the earlier one drawn.
						for (ti = 1; ti < ri; ++ti) {
							if ((MovePos[ti] == KoNo) && (0 < ShapeCd[MovePos[ri]]
							         || ti >= HitaFUMin)) {
								Hitasi[ri] = ti;
								HasList = true;
								break;
							}
						}
						if (ti == ri) {
									Masu[KoNo] = (RootKuroSaki ==
										(ri - RootHaiti) % 2 > 0 ?
											1000 : 5000) + ri;
								}
							}
							else HasList = true;
						}
					}
			for (int i = 22; i < LastIndex; ++i) {
						for (int j = 0; j < RLIdx; j += 21) {
							int ju = i + j;
							int Yoko = ju % 21;
							int Ten = ju / 21;
							// Row labels are added at both edges from tgTate.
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
								// relative numbers each board from 1; otherwise numbers wrap at
								// 100 and the root adds StartNum.
								if (relative) tesuj = Masu[ju] % 1000 - HitaFUMin + 1;
								else {
									tesuj = Masu[ju] % 1000;
									tesuj = (tesuj - Haiti) % 100;
									if (CurrentNode == 0) tesuj += StartNum - 1;
								}
								// With colorfont, black numbers (below 2000) are wrapped in blue
								// and white ones in red.
								if (colorfont) TextBanStr += "<font color="
									+ (Masu[ju] < 2000 ? "blue>" : "red>");
								// 0 and values above 99 show as "百", single digits as full-width
								// digits.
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
			if (HasList) {
						TextBanStr += "\n\n";
						for (ri = HitaFUMin; ri <= HitaTUMax; ++ri) {
							// List numbers use the same numbering as the board.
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
			BlockStart += block;
			++BanN;
				}

		// A footer records the board size and the side to move next.
		TextBanStr = TextBanStr + ("\n\n[size=\"" + Integer.toString(BanSize)
			+ "\" next=\"" + (KuroSaki ? "black" : "white")
			+ "\"] Text GoBoard (by ExampleAuthor)");
		return TextBanStr + (ban2 ? "\n</tt></pre>" : "");
	}

	/** 石の無い点の記号・分岐の文字 */
	public String txtAkiMark(int pos){
		// For an empty point it returns the mark character on that point (a half-width character
		// padded with a space), otherwise the letter of a branch starting there, otherwise "".
		String Mark = GetMarkStr();
		String Abc;
		int i, j, k, n;
		boolean IsLast;

		if (Mark.length() > 0){
			i = Mark.indexOf("" + KifuTbl[pos/21] + KifuTbl[pos%21]);
			if (i > 0){
				Abc = Mark.substring(i-1, i);
				// getBytes uses the platform default charset; a one-byte character is padded to
				// the width of a full-width one.
				if (Abc.getBytes().length == 1){ Abc = Abc + " ";}	//半角は空白で補う
				return Abc;
			}
		}
		i = ChildPos[0];
		if (i > 0){
			// An AbcTable containing "ABC" or "abc" is replaced by full-width letters in that
			// case.
			Abc = LeafShow.AbcTable;
			if (Abc.indexOf("ABC") > -1){
				Abc = "\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f\uff30\uff31\uff32\uff33\uff34\uff21";
			}else if (Abc.indexOf("abc") > -1){
				Abc = "\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a";
			}
			// When the current move is not the last, letter 0 is kept for the main line's next
			// move, so branch letters start at 1.
			// Without oyaMode k starts at 1 at the last move too.
			IsLast = (Tekazu == AllMoves);
			if (oyaMode && !IsLast && pos == MovePos[Tekazu+1]){ return Abc.substring(0, 1);}	//本線の次の手
			j = i;
			k = (IsLast && oyaMode) ? 0 : 1;
			// ChildPos is filled newest first, so counting k upward while j runs down gives the
			// oldest branch the lowest letter.
			while (j > 0){
				if (pos == ChildPos[j]){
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
		// For a point with a stone: a mark character is returned, swapped for another one on black
		// stones for certain marks and for one mark on white stones; without a mark the stone
		// character for the colour is returned.
		String Mark = GetMarkStr();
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
			Reply = IsKuro ? "\u25cf" : "\u25cb";
		}
		return Reply;
	}


	/**
	 * Fills ShapeCd with the position after MovePos[1..LastTeban]: setup stones (up to FromTeban)
	 * take their HaitiIsKuro colour, later moves alternate by parity with IsLastBlack naming the
	 * first mover, and captures are applied after each move.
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
				if (i > FromTeban){
					// color ^ 4 is the opponent, whose neighbouring groups may be captured.
					if (IsLastBlack == ((i-FromTeban)%2 > 0) )	{color = 1;} else {color = 5;}
					ShapeCd[ MovePos[i] ] = color;
					MakeShape1(4^color, MovePos[i] );
				}else{
					ShapeCd[ MovePos[i] ] = (HaitiIsKuro[i]) ? 1 : 5;
				}
			}
		}
	}
	/**
	 * For each neighbour of pos in the given colour, MakeShape2 tests the group; a group without
	 * liberty is cleared by MakeShape3, otherwise EdOk removes the marks, so ED ends clean.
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
	public boolean MakeShape2(int pos){
		ED[pos] = 1;
		// True only when the group reached from pos has no empty neighbour. It stops at the first
		// liberty and leaves partial marks, which EdOk clears.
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
	public void MakeShape3(int pos){
		// Empties a captured group point by point, following and clearing the ED marks.
		ShapeCd[pos] = ED[pos] = 0;
		if (ED[pos+21] != 0){MakeShape3(pos+21);}
		if (ED[pos-21] != 0){MakeShape3(pos-21);}
		if (ED[pos+1] != 0){MakeShape3(pos+1);}
		if (ED[pos-1] != 0){MakeShape3(pos-1);}
	}
	public void EdOk(int pos){
		// Clears the marks of the connected marked area left by a failed test.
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

		// Marks with first_child everything that a delete from the shown move would remove and
		// counts it: YonCount nodes, YonCount2 moves. At the first move of a branch node the whole
		// node goes.
		YonCount = YonCount2 = 0;
		if (!(Tekazu - Haiti < 2 && CurrentNode > 0)){
			// At a node start the move after it is the first to go; otherwise the shown move
			// itself.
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
		// Counts the node's moves and marks it; DelPreCheck2 then marks its whole subtree.
		YonCount2 += MyNode.VecMove.size()-1;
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
		// Only at the end of the line with no branch from here, and not when it is the only move
		// of a branch node.
		if (ChildPos[0] > 0 || Tekazu != AllMoves || CurrentNode > 0 && Tekazu - Haiti < 2){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		MyNode.VecMove.removeElementAt(MyNode.VecMove.size()-1);
		AllMoves--;
		SetNodeMove(CurrentNode, AllMoves - Haiti);
		// With no branches the freed id is given back.
		if (NodeCount == 0){MoveIdNum--;}
		return true;
	}

	/** 削除実行 */
	public boolean DelMoves(boolean OkBtn){
		int i,basei, savepos;
		boolean BaseNode = false;

		// Cancelling just clears the marks left by DelPreCheck.
		if (!OkBtn){
			for (i=NodeCount; i>0; i--){((KifuNode) LeafNode.elementAt(i)).first_child = false;}
		}else{
			// The parent id and branch offset are saved first, since DelNodes shifts positions.
			basei = ((KifuNode) LeafNode.elementAt(CurrentNode)).parent;
			savepos = ((KifuNode) LeafNode.elementAt(CurrentNode)).pos;
			if (Tekazu - Haiti < 2 && CurrentNode > 0){	//節点ごと削除
				BaseNode = true;
			}

			if (!BaseNode){
				MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
				// The node's moves from the same start as in DelPreCheck are cut off, and the
				// board is set to the new end.
				if (Tekazu == Haiti){i = Tekazu + 1;} else {i = Tekazu;}
				for (; i <= AllMoves; i++){
					MyNode.VecMove.removeElementAt(MyNode.VecMove.size()-1);
				}
				AllMoves = Haiti + MyNode.VecMove.size() - 1;
				SetNodeMove(CurrentNode, AllMoves - Haiti);
				if (NodeCount == 0){MoveIdNum--;}
			}
			// Removes every node DelPreCheck marked.
			DelNodes();
			if (BaseNode){
				// After removing the whole node the parent id is turned into its new position.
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

		// Runs from the end so removing an element does not shift the positions still to be
		// checked.
		for (i = NodeCount; i > 0; i--){
			if ( ((KifuNode) LeafNode.elementAt(i)).first_child ){	//削除の目印
				LeafNode.removeElementAt(i);
				NodeCount--;
			}
		}
	}

	/** 分岐と本線の入れ替え */
	public boolean SwapLeaf(){
		// Swaps a branch with its parent's continuation. Example: parent moves p1..p5, branch at
		// offset 3 holding c1, c2: the parent becomes p1, p2, p3, c1, c2 and the branch p4, p5.
		int i,j,k,swapbufcnt,oldpos,oldbase;
		KifuNode basenode;

		if (CurrentNode == 0){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		oldbase = MyNode.parent;
		i = VecNodeIndex(oldbase);
		basenode = (KifuNode) LeafNode.elementAt(i);				//base node
		oldpos = MyNode.pos;
		swapbufcnt = MyNode.VecMove.size();
		// k - 1 is the number of parent moves after the branch point.
		k = basenode.VecMove.size() - oldpos;
		for (j=1; j<k; j++){
			MyNode.VecMove.addElement(basenode.VecMove.elementAt(j+oldpos));
		}
		for (j=1; j<swapbufcnt; j++){
			if (k == 1){
				basenode.VecMove.addElement(MyNode.VecMove.elementAt(j));		//tail
			}else{
				basenode.VecMove.insertElementAt(MyNode.VecMove.elementAt(j),oldpos+j);
			}
		}
		for (j=k-1; j>0; j--){
		basenode.VecMove.removeElementAt(basenode.VecMove.size()-1);		//del basecnt
		}
		for (j=swapbufcnt-1; j>0; j--){MyNode.VecMove.removeElementAt(1);}	//del swapbufcnt

		// The branch's own children are flagged first, since they follow its moves into the
		// parent.
		for (j=NodeCount; j>0; j--){							//自分の子ノードに印
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			if(WorkNode.parent != MyNode.index){continue;}
			WorkNode.first_child = true;
		}
		for (j=NodeCount; j>0; j--){							//分岐点以降の子ノードを付け替え
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			// Parent children after the branch point follow the old continuation into the branch,
			// with their offsets made relative to it.
			if(WorkNode.parent != basenode.index || WorkNode.pos <= oldpos){continue;}
			WorkNode.parent = MyNode.index;
			WorkNode.pos = WorkNode.pos - oldpos;
		}
		// The flagged children, which belonged to the moved moves, go to the parent with their
		// offsets shifted by the branch point.
		for (j=NodeCount; j>0; j--){
			WorkNode = (KifuNode) LeafNode.elementAt(j);
			if (!WorkNode.first_child){continue;}
			WorkNode.first_child = false;
			WorkNode.parent = oldbase;
			WorkNode.pos += oldpos;
		}

		// When the parent had nothing after the branch point, the branch is now empty and is
		// removed.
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

		// IMoves holds Integer points; an empty list does nothing.
		i = IMoves.size();
		if (i == 0){return false;}
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		// At the line end the moves are simply appended and played.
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
			// Refused when a branch at this point already starts with the first new move.
			for (int k=NodeCount; k>0; k--){
				WorkNode = (KifuNode) LeafNode.elementAt(k);
				if( (WorkNode.parent == CurrentNodeId )
					&&( WorkNode.pos == Tekazu-Haiti ) 
					&&( ((KifuMove) WorkNode.VecMove.elementAt(1)).pos == j)) {return false;}
			}
			/*** 挿入の実体 ***/
			if (i % 2 > 0){i--;}
			// Only an even number is inserted (an odd list loses its last move), so the colours of
			// the moves that follow stay the same. Example: three moves insert two.
			for (j=0; j < i; j++){
				MyNode.VecMove.insertElementAt(new KifuMove(((Integer)(IMoves.elementAt(j))).intValue(), ++MoveIdNum, 0,0,"","","",""), Tekazu-Haiti+j+1);
			}
			// The later MovePos entries move up to make room.
			for (j = AllMoves; j > Tekazu; j--){MovePos[j+i] = MovePos[j];}
			for (j = i; j > 0; j--){MovePos[Tekazu + j] = ((Integer)(IMoves.elementAt(j-1))).intValue();}
			YonCount = i;
			// Branches starting at or after the current offset move back by the number of inserted
			// moves.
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
		// Double quotes, apostrophes, angle brackets and ']' become full-width, since comments are
		// written inside XML attributes and SGF brackets.
		Comstr = StringReplace(StringReplace(StringReplace(StringReplace(StringReplace(Comstr, "\"", "”", true), "'", "’", true), "<", "＜", true), ">", "＞", true), "]", "］", true);

		MyMove.comment = Comstr;
		MoveMese = Comstr;
		MyMove.linkstr = Linkstr.trim();
		// Commas at either end of the mark list are trimmed.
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

		// Writes the root's moves as move elements; a root without moves gives "".
		MyNode = (KifuNode) LeafNode.elementAt(0);
		i = MyNode.VecMove.size();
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
		// MotoMode on a branch writes the root setup and the path from the root; otherwise the
		// board at the node start and the node's own moves.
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

		// Each setup stone is written as "B[xx]" or "W[xx]", with a newline after every tenth.
		if( RootHaiti == 0 ){return "";}
		for (int i=1; i<=RootHaiti;i++){
			if(HaitiIsKuro[i]){cstr = "B[";}else{cstr = "W[";}
			Reply = Reply + cstr;
			Reply = Reply+ KifuTbl[MovePos[i]/21] + 
					KifuTbl[MovePos[i]%21] + 
					']';
			if( i2++ > 8 ){ i2 = 0;Reply = Reply + "\n";}
		}
		// Longer lists are framed by newlines.
		if (RootHaiti > 10){ Reply = "\n" + Reply + "\n";}
		return "\n\n<init data=\"" + Reply + "\" />";
	}

	/** 現在の節点の置石 */
	public String XmlHaitiCur(){
		int j,i2, k;
		String Reply = "";
		String cstr;

		// Haiti 0 means the node starts with an empty board.
		if (Haiti == 0){return "";}
		k = Tekazu - Haiti;
		// The board at the node start is read off CD (stones captured before it are gone), and the
		// position is played forward again afterwards.
		MoveBack( k );						//基準局面に戻す
		for( i2 = 0, j=22; j < LastIndex; j++ ){
			if (CD[j] < 1){continue;}
			if (CD[j] == 1){cstr = "B[";}else{cstr = "W[";}
			Reply += cstr;
			Reply += "" + KifuTbl[j/21]+ KifuTbl[j%21] + ']';
			if( i2++ > 8 ){ i2 = 0;Reply += "\n";}
		}
		MoveAhead(k);
		if (Reply.indexOf("\n") > 0){ Reply = "\n" + Reply + "\n";}
		return "\n\n<init data=\"" + Reply + "\" />";
	}


	/*************************************
	<setting
	***********************************/

	public String XmlSettingStr(){
		String Reply = "";

		// start_number only when it is not 1; advance_moves when set, otherwise show_id of the
		// current move.
		if (StartNum != 1){
			Reply = Reply + "start_number=\"" + Integer.toString(StartNum) + "\"" + " ";
		}
		if (AdvanceMove != 0){
			Reply = Reply + "advance_moves=\"" + Integer.toString(AdvanceMove) +
					"\"";
		}else{
			if ( CurrentNode > 0 || Tekazu > Haiti){
				Reply = Reply + "show_id=\"" + Integer.toString(GetMoveId()) + "\"";
			}
		}
		if ("".equals(Reply)){ return "";}
		return "\n\n<setting " + Reply + " />";
	}


	/************************************
	<info
	**********************************/

	public String XmlInfoStr( boolean Hantei ){
		int j;
		String Reply = "";

		// With Hantei the current capture counts are added.
		if (Hantei){
			j = GetHamaCnt( true );
			if (j > 0){Reply = Reply + "\n" + "BH=\"" + Integer.toString(j) + "\"";}
			j = GetHamaCnt( false );
			if (j > 0){Reply = Reply + "\n" + "WH=\"" + Integer.toString(j) + "\"";}
		}

		for (int i=0;i<SgfProp.size(); i++){
			WorkStr = (String) SgfProp.elementAt(i);
			if("".equals(WorkStr)){continue;}
			if (WorkStr.startsWith("GC")){continue;}	//ルートコメント
			// "PB[name]" becomes PB="name" by replacing the first '[' and the first ']'.
			WorkStr = StringReplace(WorkStr,"[","=\"",false);
			Reply = Reply + StringReplace("\n" + WorkStr,"]","\"",false);
		}
		// Root link, marks and comment come from the root's data entry.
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
		if (!"".equals(Reply)){Reply = "\n\n<info " + Reply + "\n />";}
		return Reply;
	}


    public String XmlMainCur1() {
        if (Tekazu == RootHaiti) {
            return "";
        }

        String ret = "\n\n<main>";
        int parentid, i, j = RootHaiti;
        int size;

        // j counts through MovePos while i runs through the current node's entries; the same
        // step-back rule as in SgfMovesMoto decides when to switch to a child.
        MyNode = (KifuNode) LeafNode.elementAt(0);
        // Walks the main line from the setup stones to Tekazu; on a move that differs from
        // MovePos, it switches to the child node branching there and re-checks the same move, so j
        // is stepped back by one.
        // Past the node's last move (i == size) it does the same.
        while (j < Tekazu) {
            size = MyNode.VecMove.size();
            for (i=1; i<=size; i++) {
                MyMove = (KifuMove) MyNode.VecMove.elementAt(i < size ? i : 0);
                if (MovePos[++j] == MyMove.pos && i < size) {
                    ret += XmlMainGetStr();
                    if (j < Tekazu) {
                        continue;
                    }
                    break;
                }

                // 対応するノードを探す
                parentid = MyNode.index;
                int k;
                // Looks for the newest child branching after move i - 1 that starts with
                // MovePos[j]; without one, the walk ends.
                for (k=NodeCount; k>0; k--) {
                    MyNode = (KifuNode) LeafNode.elementAt(k);
                    if (MyNode.parent == parentid && MyNode.pos == i-1
                        && ((KifuMove) MyNode.VecMove.elementAt(1)).pos == MovePos[j]) {
                        j--;
                        break;
                    }
                }
                if (k == 0) {
                    j = Tekazu;
                }
                break;
            }
        }
        
        return ret + "\n</main>";
    }

    public String XmlMainCur2() {
        if (Tekazu == Haiti) {
            return "";
        }

        // Only the current node's moves from its start to Tekazu.
        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        String kifu = "\n\n<main>";
        for (int i=Haiti+1; i<=Tekazu; i++) {
            MyMove = (KifuMove) MyNode.VecMove.elementAt(i-Haiti);
            kifu += XmlMainGetStr();
        }

        return kifu + "\n</main>";
    }

    /**
     * Writes MyMove as a move element; rest is in whole seconds, and newlines are removed from the
     * setup data.
     */
    public String XmlMainGetStr() {
        String kifu = "\n<move pos=\"" + KifuTbl[MyMove.pos / 21] 
            + KifuTbl[MyMove.pos % 21] + "\" id=\"" 
            + Integer.toString(MyMove.id) + "\"";
        if (MyMove.move_time > 0) {
            kifu += " time=\"" + Integer.toString(MyMove.move_time) + "\"";
        }
        if (MyMove.rest_time > 0) {
            kifu += " rest=\"" + Integer.toString(MyMove.rest_time/100) + "\"";
        }
        if (!"".equals(MyMove.markstr)) {
            kifu += " mark=\"" + MyMove.markstr + "\"";
        }
        if (!"".equals(MyMove.linkstr)) {
            kifu += " link=\"" + MyMove.linkstr + "\"";
        }
        if (!"".equals(MyMove.comment)) {
            kifu += " text=\"" + MyMove.comment + "\"";
        }
        if (!"".equals(MyMove.inidata)) {
            kifu += " idat=\"" + StringReplace(MyMove.inidata, "\n", "", true) + "\"";
        }
        return kifu + " />";
    }

    /**
     * pname becomes the stylesheet href and gname the name attribute.
     */
    public String XmlKifuHead(String next, String gname, String pname) {
        return "<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\n"
            + "<?xml-stylesheet type=\"text/xsl\" href=\"" + pname + "\" ?>\n\n"
            + "<igo>\n\n"
            + "<kifu size=\"" + Integer.toString(BanSize) + "\" next=\""
            + next + "\" name=\"" + gname + "\">";
    }

    public String XmlKifuAll(String gname, String pname) {
        // Writes the whole record: root colour, info, setup, root moves, settings and the branch
        // tree.
        String xmlstr = XmlKifuHead(RootKuroSaki ? "black" : "white", gname, pname);
        xmlstr += XmlInfoStr(false);
        xmlstr += XmlHaitiMoto();
        xmlstr += XmlMainAll();
        xmlstr += XmlSettingStr();
        xmlstr += XmlTreeStr();
        xmlstr += "\n\n</kifu>\n\n</igo>";
        return xmlstr;
    }

    /**
     * Writes the current board as a small kifu element in which every '=' is replaced by '!'.
     */
    public String XmlCntStr() {
        String kifu = "<kifu size=\"" + Integer.toString(BanSize) + "\">"
            + XmlInfoStr(true) + XmlCntInitStr() + "</kifu>";
        return StringReplace(kifu, "=", "!", true);
    }

    public String XmlCntInitStr() {
        String kifu = "";
        // Stones of the current board, black as B[..] and white as W[..].
        for (int i=22; i<LastIndex; i++) {
            if (CD[i] > 0) {
                String mv = "" + KifuTbl[i / 21] + KifuTbl[i % 21];
                switch (CD[i]) {
                case 1:
                    kifu += "B[" + mv + "]";
                    break;
                case 5:
                    kifu += "W[" + mv + "]";
                    break;
                default:
                    break;
                }
            }
        }
        if (!"".equals(kifu)) {
            kifu = "<init data=\"" + kifu + "\" />";
        }
        return kifu;
    }

    public String XmlTreeStr() {
        // Without branches no tree is written.
        if (NodeCount == 0) {
            return "";
        }
        XmlKifu = "\n\n<tree>";
        SpaceStr = "";
        XmlTreeStr2(0);
        return XmlKifu + "\n</tree>";
    }

    public void XmlTreeStr2(int NodeNum) {
        int i, j;
        // Children are matched by this node's id.
        int parentid = ((KifuNode) LeafNode.elementAt(NodeNum)).index;
        int last = ((KifuNode) LeafNode.elementAt(NodeNum)).VecMove.size() - 1;

        for (i=0; i<=last; i++) {
            MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(NodeNum))
                .VecMove.elementAt(i);
            // The root's moves are already in the main element, so the root's leaves carry no
            // data.
            if (i == 0) {
                XmlKifu += "\n" + SpaceStr + "<node";
                if (NodeNum > 0 && XmlProp(MyMove)) {
                    XmlKifu += " data=\"" + WorkStr + "\"";
                }
                XmlKifu += ">";
            }
            else {
                XmlKifu += "\n" + SpaceStr + "<leaf ";
                if (NodeNum > 0) {
                    XmlKifu += "data=\"[" + KifuTbl[MyMove.pos / 21]
                        + KifuTbl[MyMove.pos % 21] + "]ID["
                        + Integer.toString(MyMove.id) + "]";
                    if (XmlProp(MyMove)) {
                        XmlKifu += WorkStr;
                    }
                    XmlKifu += "\" ";
                }
                XmlKifu += "/>";
            }
            // Children branching after this offset are written right after its leaf, indented
            // three spaces.
            for (j=1; j<=NodeCount; j++) {
                if (((KifuNode) LeafNode.elementAt(j)).parent == parentid
                    && ((KifuNode) LeafNode.elementAt(j)).pos == i) {
                    SpaceStr += "   ";
                    XmlTreeStr2(j);
                    SpaceStr = SpaceStr.substring(3);
                }
            }
        }
        XmlKifu += "\n" + SpaceStr + "</node>";
    }

    public boolean XmlProp(KifuMove M) {
        // Collects MK, HL, C and the setup data into WorkStr. Newlines in comments become "___";
        // false when there is nothing.
        WorkStr = "";
        if (!"".equals(M.markstr)) {
            WorkStr += "MK[" + M.markstr + "]";
        }
        if (!"".equals(M.linkstr)) {
            WorkStr += "HL[" + M.linkstr + "]";
        }
        if (!"".equals(M.comment)) {
            WorkStr += "C[" + StringReplace(M.comment, "\n", "___", true) + "]";
        }
        WorkStr += StringReplace(M.inidata, "\n", "", true);
        return !"".equals(WorkStr);
    }

    public int XmlReadKifu(String xml, boolean SetUp) {
        // The order matters: root info resets the board, CheckMoveIdNum sets the id counter before
        // any move is created, the setup precedes the main line, KifuFixMain copies the main line
        // into MovePos, and XmlReadSetting plays the advance moves last.
        XmlReadRootInfo(xml);
        MoveIdNum = CheckMoveIdNum(xml);
        ReadKifuInfo(xml);
        XmlReadInit(xml);
        XmlReadMain(xml);
        XmlReadTree(xml);
        if (SetUp) {
            XmlSplitNodes();
        }
        KifuFixMain();
        XmlReadFirstMoveProp(xml);
        XmlReadSetting(xml);
        return BanSize;
    }

    /**
     * The loop re-reads LeafNode.size() every time, so nodes added by XmlSplitNode are also
     * split.
     */
    public void XmlSplitNodes() {
        int i = 0;
        while (i < LeafNode.size()) {
            XmlSplitNode(i);
            i++;
        }
    }

    /**
     * Splits node i at the first offset below its last move where a child branches: the moves
     * after it go to a new node starting there, and the children branching after that offset move
     * to the new node.
     */
    public void XmlSplitNode(int i) {
        int m, n, z;
        MyNode = (KifuNode) LeafNode.elementAt(i);
        int last = MyNode.VecMove.size() - 1;
        for (int startnum=1; startnum<last; startnum++) {
            if (!HasChild(MyNode.index, startnum)) {
                continue;
            }
            // ++NodeCount is used as the new id, which equals its position at load time;
            // KifuFixMain raises NodeIdNum to match later.
            LeafNode.addElement(new KifuNode(MyNode.index, startnum, ++NodeCount,
                false));
            WorkNode = (KifuNode) LeafNode.elementAt(LeafNode.size() - 1);
            for (m=startnum+1; m<=last; m++) {
                MyMove = (KifuMove) MyNode.VecMove.elementAt(m);
                WorkNode.VecMove.addElement(new KifuMove(MyMove.pos, MyMove.id, MyMove.move_time,
                    MyMove.rest_time, MyMove.comment, MyMove.linkstr, MyMove.markstr,
                    MyMove.inidata));
                // The times go with the copies; the originals are removed below.
                MyMove.move_time = 0;
                MyMove.rest_time = 0;
            }
            for (m=last-startnum; m>0; m--) {
                MyNode.VecMove.removeElementAt(MyNode.VecMove.size() - 1);
            }
            n = LeafNode.size() - 1;
            // Only nodes after i and before the new node are checked for reparenting.
            for (m=i+1; m<n; m++) {
                z = ((KifuNode) LeafNode.elementAt(m)).parent;
                if (z == MyNode.index
                    && ((KifuNode) LeafNode.elementAt(m)).pos > startnum) {
                    ((KifuNode) LeafNode.elementAt(m)).parent = NodeCount;
                    ((KifuNode) LeafNode.elementAt(m)).pos -= startnum;
                }
            }
            // One split per call; XmlSplitNodes reaches the new node later and splits it further.
            break;
        }
    }

    public void XmlReadFirstMoveProp(String xml) {
        ReadFirstMoveProp(LeafXml.ReadData(xml, "<info", ">"));
    }

    public void XmlReadSetting(String xml) {
        StartNum = StrToIntDef(LeafXml.ReadTagItem(xml, "<setting", "start_number"), 1);
        // advance_moves is played on the loaded root line.
        MoveAhead(StrToIntDef(LeafXml.ReadTagItem(xml, "<setting", "advance_moves"), 0));
        StartShow = LeafXml.ReadTagItem(xml, "<setting", "show_id");
    }

    public void XmlReadRootInfo(String xml) {
        BanSize = StrToIntDef(LeafXml.ReadTagItem(xml, "<kifu", "size"), 19);
        BanDataInit();
        // Black starts unless next is "white", which includes a missing attribute.
        RootKuroSaki = KuroSaki = !LeafXml.ReadTagItem(xml, "<kifu", "next").equals("white");
        StartShow = LeafXml.ReadTagItem(xml, "<kifu", "ss");
    }

    public void XmlReadInit(String xml) {
        if (!LeafXml.ReadTagItem(xml, "<init", "data", 0)) {
            return;
        }
        String str = LeafXml.Data;
        int i = 0;
        int j;

        // Data such as "B[pd]W[dd]": the colour letter sits two characters before each point.
        while ((j = str.indexOf("[", i)) > 0) {
            i = j + 1;
            if ((j = CcTable(str.charAt(i), str.charAt(i + 1))) > 0) {
                MovePos[++Haiti] = j;
                CD[j] = str.charAt(i - 2) == 'B' ? 1 : 5;
                HaitiIsKuro[Haiti] = (CD[j] == 1);
            }
        }
        // The setup becomes the root start, as in SgfReadInit.
        RootHaiti = Tekazu = AllMoves = Haiti;
        ((KifuNode) LeafNode.elementAt(0)).pos = RootHaiti;
    }

    public boolean MakeLeaf(int cc) {
        // Turns the rest of the current node, from the latest move on point cc, into a branch:
        // earlier moves stay in the node and the later ones move to a new child.
        if (CD[cc] < 1) {
            return false;
        }

        // 同一ノードの同一位置に同じ手があるか？
        int i;
        // Searches the node's played moves from the newest; i is the offset of the move on cc.
        for (i=Tekazu-Haiti; i>0; i--) {
            if (MovePos[i + Haiti] == cc) {
                break;
            }
        }
        // Refused when cc was not played in this node, is its first move, or a branch already
        // starts at offset i.
        if (i < 2 || HasChild(CurrentNodeId, i)) {
            return false;
        }

        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        int size = MyNode.VecMove.size();

        NodeCount++;
        LeafNode.addElement(new KifuNode(MyNode.index, i-1, ++NodeIdNum,
            false));
        KifuNode newnode = (KifuNode) LeafNode.elementAt(LeafNode.size() - 1);
        for (int j=i; j<size; j++) {
            MyMove = (KifuMove) MyNode.VecMove.elementAt(j);
            newnode.VecMove.addElement(new KifuMove(MyMove.pos, MyMove.id,
                MyMove.move_time, MyMove.rest_time, MyMove.comment,
                MyMove.linkstr, MyMove.markstr, MyMove.inidata));
        }
        // Children branching at or after offset i move to the new node with offsets made relative
        // to it.
        for (int j=NodeCount-1; j>0; j--) {
            if (((KifuNode)LeafNode.elementAt(j)).parent == MyNode.index
                && ((KifuNode)LeafNode.elementAt(j)).pos >= i) {
                ((KifuNode)LeafNode.elementAt(j)).parent = newnode.index;
                ((KifuNode)LeafNode.elementAt(j)).pos -= (i - 1);
            }
        }

        for (int j=size-i; j>0; j--) {
            MyNode.VecMove.removeElementAt(MyNode.VecMove.size() - 1);
        }
        // Shows the node at offset i - 1, just before the moved part.
        SetNodeMove(CurrentNode, i-1);

        return true;
    }

    public void MakeRootNode() {
        NodeCount = 0;
        NodeIdNum = 0;
        // The root always has parent -1 and id 0; NodeCount 0 means the tree holds only it.
        LeafNode.addElement(new KifuNode(-1, RootHaiti, 0, false));
    }

    public void XmlReadMain(String xml) {
        if (!LeafXml.ReadData(xml, "<main", "</main>", 0)) {
            return;
        }
        xml = "<main" + LeafXml.Data;

        int startnum = 0;
        int m = 0;

        while (LeafXml.ReadData(xml, "<move", ">", startnum)) {
            // DatEnd moves the search past the element just read.
            startnum = LeafXml.DatEnd;
            WorkStr = LeafXml.Data;
            ((KifuNode) LeafNode.elementAt(0)).VecMove.addElement(new KifuMove(
                LeafXml.ReadProp(WorkStr, "pos") ? CcTable(LeafXml.Data.charAt(0),
                    LeafXml.Data.charAt(1)) : 0, 0, 0,
                    ReadRestTime2(0, ++m % 2 > 0 == KuroSaki,
                    StrToIntDef(LeafXml.ReadPropStr(WorkStr, "rest"), 0)),
                "", "", "", ""));
            // The id is set after creating the entry, since the KifuMove constructor receives 0;
            // YonCount is only a temporary here.
            MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(m);
            MyMove.id = ((YonCount = StrToIntDef(LeafXml.ReadPropStr(WorkStr, "id"), 0)) == 0)
                ? ++MoveIdNum : YonCount;
            MyMove.move_time = StrToIntDef(LeafXml.ReadPropStr(WorkStr, "time"), 0);
            XmlReadMainProp(WorkStr);
        }
    }

    public void XmlReadMainProp(String prop) {
        MyMove.markstr = LeafXml.ReadPropStr(prop, "mark");
        MyMove.linkstr = LeafXml.ReadPropStr(prop, "link");
        MyMove.comment = LeafXml.ReadPropStr(prop, "text");
        MyMove.inidata = LeafXml.ReadPropStr(prop, "idat");
    }

    public void KifuFixMain() {
        // Trailing passes are dropped from the root, and its moves are copied into MovePos after
        // the setup.
        int i, j = KifuFixMainTekazu();
        
        AllMoves = Haiti + j;
        for (i=j; i>0; i--) {
            MovePos[i + Haiti] = ((KifuMove) ((KifuNode)LeafNode.elementAt(0))
                .VecMove.elementAt(i)).pos;
        }

        // NodeIdNum is raised to the largest loaded index so new branches get unused ids.
        for (i=NodeCount; i>0; i--) {
            if (NodeIdNum < ((KifuNode) LeafNode.elementAt(i)).index) {
                NodeIdNum = ((KifuNode) LeafNode.elementAt(i)).index;
            }
        }

        ReadMoveMese();
        ReadChild1();
    }

    public boolean XmlReadTree(String xml) {
        if (!LeafXml.ReadData(xml, "<tree>", "</tree>", 0)) {
            return false;
        }
        KifuTree = LeafXml.Data; 
        NodeCount = -1;
        ParaIndex = 0;
        // Leaves in the form data="..." carry SGF text and are read by SgfReadMoveData; otherwise
        // each leaf has separate attributes.
        OldXml = (KifuTree.indexOf("<leaf data=\"") > -1);
        XmlReadTree1(-1, RootHaiti);
        return true;
    }

    // XMLファイルからの棋譜ツリー読み込み
    public void XmlReadTree1(int parent, int ms) {
        // ルート以外のノード
        if (++NodeCount > 0) {
            // The root already exists, so a new node is made only for NodeCount above 0.
            LeafNode.addElement(new KifuNode(parent, ms, NodeCount, false));
            SgfReadNodeData(NodeCount, LeafXml.ReadTagItem(
                KifuTree.substring(ParaIndex), "<node", "data"), true);
        }

        int NewNode = NodeCount;
        int Mindex = 0;

        ParaIndex = KifuTree.indexOf(">", ParaIndex);

        // ルートノード直下の分岐
        if (NewNode == 0) {
            // Nodes directly after the root's opening tag branch before the first move.
            int AltNode;
            while ((AltNode = KifuTree.indexOf("<node", ParaIndex)) > -1 &&
                (AltNode < KifuTree.indexOf("<leaf", ParaIndex)) &&
                (AltNode < KifuTree.indexOf("</node>", ParaIndex))) {
                ParaIndex = AltNode;
                XmlReadTree1(0, 0);
            }
        }

        // 手の読み込み
        while (true) {
            int end, KS;
            // Mindex counts leaves, so a child nested after the n-th leaf branches at offset n.
            // The root's leaves are only counted, since its moves came from the main element.
            Mindex++;

            if (NewNode > 0) {
                String Kiroku = KifuTree.substring(ParaIndex);
                if (OldXml) {
                    SgfReadMoveData(NewNode, LeafXml.ReadTagItem(Kiroku, 
                    "<leaf", "data"), true);
                }
                else {
                    XmlReadLeafMove(NewNode, Kiroku.substring(0, Kiroku.indexOf("/>") + 1));
                }
            }
            ParaIndex = KifuTree.indexOf(">", ParaIndex + 1);

            // 内側の子供
            while ((KS = KifuTree.indexOf("<node", ParaIndex)) > -1
                && (KS < KifuTree.indexOf("<leaf", ParaIndex))
                && (KS < KifuTree.indexOf("</node>", ParaIndex))) {
                ParaIndex = KS;
                // A node before the next leaf or closing tag is a child branching after the
                // current leaf.
                XmlReadTree1(((KifuNode) LeafNode.elementAt(NewNode)).index, Mindex);
            }
            if ((KS = KifuTree.indexOf("<leaf", ParaIndex)) < 0) {
                return;
            }
            end = KifuTree.indexOf("</node>", ParaIndex);
            // When the closing tag comes before the next leaf, this node is done; the cursor is
            // left after "</node>".
            if (KS > end) {
                ParaIndex = end + 7;
                return;
            }
        }
    }

    public int KifuFixMainTekazu() {
        int i = ((KifuNode) LeafNode.elementAt(0)).VecMove.size();

        // 末尾のパスを取り除く
        while (i > 1 && ((KifuMove) ((KifuNode)LeafNode.elementAt(0)).VecMove
            .elementAt(i - 1)).pos == 0) {
            ((KifuNode)LeafNode.elementAt(0)).VecMove.removeElementAt(i - 1);
            i = ((KifuNode) LeafNode.elementAt(0)).VecMove.size();
        }
        // Returns the root's move count without trailing passes. Example: entries [data, m1, pass,
        // pass] lose both passes and 1 is returned.
        return --i;
    }

    public boolean IsFinal() {
        return IsFinal(false);
    }

    /**
     * With checkleaf, a move at the line end still counts as not final when a branch starts there.
     */
    public boolean IsFinal(boolean checkleaf) {
        if (!checkleaf) {
            return Tekazu == AllMoves;
        }
        return Tekazu == AllMoves && islastleaf();
    }

    public boolean islastleaf() {
        for (int i=NodeCount; i>0; i--) {
            MyNode = (KifuNode) LeafNode.elementAt(i);
            if (MyNode.parent == CurrentNodeId && MyNode.pos == Tekazu-Haiti) {
                return false;
            }
        }
        return true;
    }

    public int GetMoveNumber(int moveindex) {
        // Root moves count from StartNum: with StartNum 51 and Haiti 0, index 3 is move 53. Branch
        // moves count from 1.
        if (CurrentNode == 0) {
            return (StartNum + moveindex - Haiti - 1);
        }
        else {
            return (moveindex - Haiti);
        }
    }

    public int GetNextPos() {
        return (Tekazu < AllMoves) ? MovePos[Tekazu + 1] : 0;
    }



//=========================================================== 浜・追加石・追加コマンド

    public void changeHama(boolean MyKuro,int n) {		// 浜の変更

      // The count is kept at 0 or above.
      if (MyKuro) {
        RootKuroHama += n;
        if (RootKuroHama < 0) {RootKuroHama = 0;}
      } else {
        RootSiroHama += n;
        if (RootSiroHama < 0) {RootSiroHama = 0;}
      }
    }



    public int GetHamaCnt(boolean MyKuro) {		// 浜の現在数計算

      int i = 0;
      // Counts captured stones of the given colour and adds the carried-over count.
      for (int j = VecHama.size() - 1; j > -1; j--) {
        if  (((MoveHama)VecHama.elementAt(j)).iskuro == MyKuro)  {i++;}
      }

      if (MyKuro) {
        return i + RootKuroHama;
      } else {
        return i + RootSiroHama;
      }
    }


    /**
     * One captured stone: pos is its point, index the MovePos index of the capturing move, iskuro
     * its colour, and haskou is set when that move took a single stone.
     */
    class MoveHama {       //浜関係のアイテム

       int pos, index;
       boolean iskuro, haskou;

      public MoveHama(int pos, int index, boolean iskuro, boolean haskou) {
        this.pos = pos;
        this.index = index;
        this.iskuro = iskuro;
        this.haskou = haskou;
      }
    }  //public class MoveHama





//=========================================================== コメントの削除

    public void ClearAllComment() {

      // Each node's data entry is included, so node and root comments are cleared too.
      for( int i = NodeCount;i > -1; i--) {                  //全コメントを削除

        MyNode = (KifuNode)LeafNode.elementAt(i);
        for (int j = MyNode.VecMove.size() - 1;j > -1; j--) {
          ((KifuMove)MyNode.VecMove.elementAt(j)).comment = "";
        }
      }
      MoveMese = "";                      //着手メッセージコメントのクリア
    }



//=========================================================== 着手寄戻


    public boolean JumpBack(int myPos) {		// 着手の座標からの戻し

      // Goes back to the latest move on myPos in the current node.
      for (int i = Tekazu; i > Haiti; i--) {
        if (MovePos[i] == myPos) {
          MoveBack(Tekazu - i);
          return true;
        }
      }
      return false;
    }



//=========================================================== 着手変更


    public boolean ChangePos(int myPos) {	// 着手位置の変更

      //========== まず、碁盤上の着手の変更
      if (Tekazu - Haiti == 0) {return false;}	//着手がなければ、変更できない
      // The last stone is moved to myPos on the board and in the record; captures already applied
      // stay as they are.
      int myColor = CD[MovePos[Tekazu]];	//座標上の石色を判定
      CD[MovePos[Tekazu]] = 0;
      CD[MovePos[Tekazu] = myPos] = myColor;

      //========== 次に、棋譜上の着手の変更
      MyNode = (KifuNode)LeafNode.elementAt(CurrentNode);
      ((KifuMove)MyNode.VecMove.elementAt(Tekazu - Haiti)).pos = myPos;
      return true;
    }


//=========================================================== 現時点以前の棋譜の削除
    public boolean SetInit(int myPos) {		// 初期配置要設定

      // Only on the root: the position after the move at myPos becomes the new setup.
      if (CurrentNode > 0) {return false;}        //分岐点で無いことが条件

      for (int i = Tekazu; i > Haiti; i--) {		// 過去の着手位置を照合
        if (MovePos[i] == myPos) {
          SetInit1(i - Haiti);
          return true;
        }
      }
      return false;
    }



    public void SetInit1(int j) {			// 初期配置の個数を記録

      // j2 is the number of moves after offset j, so MoveBack(j2) lands on that move.
      int j2 = Tekazu - Haiti - j;
      SetInit2(j);
      MoveBack(j2);

      // Captures up to this point become the carried-over counts.
      RootKuroHama = GetHamaCnt(true);
      RootSiroHama = GetHamaCnt(false);
      VecHama.removeAllElements();
      MyNode = (KifuNode)LeafNode.elementAt(0);
      int cnt = 0;

      for (int i = j; i > 0; i--) {		//指定手数までの棋譜順を削除
        MyNode.VecMove.removeElementAt(1);
      }

      // Every stone on the board becomes a setup stone, in board order.
      for (int i = 22; i < LastIndex; i++) {	//盤上の石を初期配置として記録

        //===== 着手位置に石があるものを記録
        if (CD[i] > 0) {
          MovePos[++cnt] = i;
          HaitiIsKuro[cnt] = (CD[i] == 1);
        }
      }
      Haiti = cnt;
      RootHaiti = cnt;
      Tekazu = MyNode.pos = cnt;
      // The side to move flips when j is odd. Example: j 3 with KuroSaki true gives white first.
      RootKuroSaki = KuroSaki = ((((j & 1) < 1) &&  KuroSaki)||
                                (((j & 1) > 0) && !KuroSaki));

      // The remaining root moves follow the new setup in MovePos.
      for (int i = 1, i_end = MyNode.VecMove.size() - 1; i <= i_end; i++) {
        MovePos[++cnt] = ((KifuMove)MyNode.VecMove.elementAt(i)).pos;
      }
      AllMoves = cnt;                //パスを含む指し手の個数:全着手と同じ。

      // Plays back to the same position as before.
      MoveAhead(j2);
    }


      public void SetInit2(int j) {		// 前処理

        // A node is removed when its chain of ancestors reaches a root child branching before
        // offset j, or a flagged node.
        for (int i = NodeCount;i > 0;i--) {
          MyNode = (KifuNode)LeafNode.elementAt(i);
          while (MyNode.index > 0) {
            if (! (MyNode.first_child || ((MyNode.parent == 0) && (MyNode.pos < j)))) {
              MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
            } else {
              ((KifuNode)LeafNode.elementAt(i)).first_child = true;
              break;
            }
          }
        }

        for (int i = NodeCount; i > 0; i--) {
          if (((KifuNode)LeafNode.elementAt(i)).first_child) {
            LeafNode.removeElementAt(i);
            NodeCount--;
          }
        }

        // Remaining root children move back by j, since the root lost its first j moves.
        for (int i = NodeCount; i > 0; i--) {
          MyNode = (KifuNode)LeafNode.elementAt(i);
          if (MyNode.parent == 0) {
            MyNode.pos -= j;
          }
        }
      }



//=========================================================== 現時点以前の棋譜の削除
    public boolean IsTargetNode(int myNode,int myPos) {           // 指定着手手数を含む兄弟 or 分岐の確認

      MyNode = (KifuNode)LeafNode.elementAt(myNode);
      while (MyNode.index > 0) {

        // The same test as in SetInit2, but with an offset of j or less.
        if ((MyNode.first_child) || ((MyNode.parent == 0) && (MyNode.pos <= myPos))) {//分岐?
          return true;
        }
        MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
      }
      return false;
    }

//=========================================================== 白黒ひっくり返す


    public void ChangeTurn() {			// 白黒ねじる
      int j = Tekazu - Haiti;
      // MoveBack is clamped to the node start; the colours are then swapped and the j moves played
      // again.
      MoveBack(AllMoves);
      KuroSaki  = !KuroSaki;
      RootKuroSaki  = !RootKuroSaki ;
      MoveAhead(j);
    }


 //=========================================================== 向きを変える

      public boolean KifuRoll(int propNum) {      //プロパティー番号（１～８）

        // Code 8 swaps only the colours, including every setup stone, and rebuilds.
        if (propNum == 8) {            //手番だけひっくり返す
          RootKuroSaki = !RootKuroSaki;
          for (int i = RootHaiti; i > 0; i--) {
              HaitiIsKuro[i] = !HaitiIsKuro[i];
          }
          SetNodeMove(CurrentNode, Tekazu - Haiti);
          return true;
        }

      //individual移動の着手位置

        for (int i = AllMoves; i > 0; i--) {                  //棋譜順の着手
          // Each point is split into yoko and tate, transformed by KifuRoll2, and packed again.
          // A pass (0) stays a pass.
          MyYoko = MovePos[i] / 21;
          // Each point is split into x and y, changed by KifuRoll2 and packed again.
          MyTate = MovePos[i] % 21;
          KifuRoll2(propNum);
          // A pass stays 0, even though KifuRoll2 would move it.
          MovePos[i] = (MovePos[i] == 0) ? 0 : (MyYoko * 21) + MyTate;
        }

        for (int i = NodeCount; i > -1; i--) {//全分岐中の全手順
          MyNode = (KifuNode)LeafNode.elementAt(i);

          // Every entry of every node, data entries included, with its marks and setup data.
          for (int k = MyNode.VecMove.size() - 1;k > -1;k--) {
            MyMove = (KifuMove)MyNode.VecMove.elementAt(k);
            MyYoko = MyMove.pos / 21;
            MyTate = MyMove.pos % 21;
            KifuRoll2(propNum);
            MyMove.pos = (MyMove.pos == 0) ? 0 : (MyYoko * 21) + MyTate;
              //JDF_mark
            MyMove.markstr = RollFixMark(MyMove.markstr, propNum);
            MyMove.inidata = RollFixIni(MyMove.inidata, propNum);
          }
        }

      SetNodeMove(CurrentNode, Tekazu - Haiti);
      return true;
      }


        void KifuRoll2(int j) {

          // Transforms (MyYoko, MyTate) for codes 1..7 using BanSizeP1; on 19, code 4 turns (4, 3)
          // into (16, 17). Other codes leave the point unchanged.
          switch(j) {
            case 1:
              int MyWork = MyYoko;
              MyYoko = MyTate;
              MyTate = MyWork;
              break;
            case 2:  //鏡
              MyTate = BanSizeP1 - MyTate;
              break;
            case 3:  //2+1
              MyWork = MyYoko;
              MyYoko = BanSizeP1 - MyTate;
              MyTate = MyWork;
              break;
            case 4:  //point
              MyYoko = BanSizeP1 - MyYoko;
              MyTate = BanSizeP1 - MyTate;
              break;
            case 5:
              MyWork = BanSizeP1 - MyYoko;
              MyYoko = BanSizeP1 - MyTate;
              MyTate = MyWork;
              break;
            case 6:  //縦転
              MyYoko = BanSizeP1 - MyYoko;
              break;
            case 7:  //1+2
              MyWork = BanSizeP1 - MyYoko;
              MyYoko = MyTate;
              MyTate = MyWork;
          }
        }

        public String RollFixMark (String Inmark,int propNum) {	//JDF_mark

           if (Inmark.equals("")) {return "";}
           // Entries "Mxy": after the comma added in front, i + 1 is the mark character and i + 2,
           // i + 3 the coordinates.
           String OutMark, Mark = LeafXml.charTrim(Inmark.trim(), ',');

           OutMark = "";
           Mark = "," + Mark;                          // '@F,II&', ,nm&@H,QK&@P,QJ&@V,QI'
           for (int i=0; (i = Mark.indexOf(",", i)) > -1;i++) {
             int pos = CcTable(Mark.charAt(i+2),Mark.charAt(i+3));
             MyYoko = pos / 21;
             MyTate = pos % 21;

             KifuRoll2(propNum);
             OutMark = OutMark + Mark.substring(i,i+2) + KifuTbl[MyYoko] + KifuTbl[MyTate];
           }
           // The leading comma is removed again.
           return OutMark.substring(1);
        }

        /** 着手の配置データ "AB[aa,bb]" の点を回す: 点は "[" か "," の後の二文字 */
        public String RollFixIni (String Ini,int propNum) {
           String OutIni = "";
           for (int i=0; i<Ini.length(); i++) {
             OutIni = OutIni + Ini.charAt(i);
             // Each point in the setup data is rewritten in place; the tag letters and separators
             // are copied unchanged.
             if ((Ini.charAt(i) == '[' || Ini.charAt(i) == ',') && i+2 < Ini.length()) {
               int pos = CcTable(Ini.charAt(i+1),Ini.charAt(i+2));
               MyYoko = pos / 21;
               MyTate = pos % 21;
               KifuRoll2(propNum);
               OutIni = OutIni + KifuTbl[MyYoko] + KifuTbl[MyTate];
               i += 2;
             }
           }
           return OutIni;
        }


//=========================================================== NGF棋譜読み込み

    public void NgfReadKifu(String KifuStr) {

      //========== 棋譜読込用初期化(コメントも)
      KifuStr = StringReplace(KifuStr, "___", "\n",true);//改行制御文字をCRに統一
      String[] KifuLines = LeafXml.split(KifuStr, "\n");
      if (KifuLines.length < 12) {return;}

      NgfReadRootInfo(KifuLines);    //Read 碁盤
      NgfReadKifuInfo(KifuLines);    //Read ネット破棋譜の文面の表示
      NgfReadMoves(KifuLines);
    }


      public void NgfReadRootInfo(String lines[]) {		// 碁盤サイズ読込

        BanSize = StrToIntDef(lines[1], 19);
        BanDataInit();           //データ初期化
      }


      public void NgfReadKifuInfo(String lines[]) {	// Read ネット破棋譜の文面の表示

        KifuInfoStr = "";

        // Name and rank are separated by spaces; doubled spaces are reduced first.
        String info = StringReplace(lines[3], "  ", " ", true);
        if (info.length() > 0) {
          String name_data[] = LeafXml.split(info, " ");

          SgfProp.addElement("PB[" + name_data[0] + "]");
          if (name_data.length > 1) SgfProp.addElement("BR[" + name_data[1] + "]");
          KifuInfoStr = KifuInfoStr + "● " + info;
        }

        info = StringReplace(lines[2], "  ", " ", true);
        if (info.length() > 0) {
          String name_data[] = LeafXml.split(info, " ");

          SgfProp.addElement("PW[" + name_data[0] + "]");
          if (name_data.length > 1) SgfProp.addElement("WR[" + name_data[1] + "]");
          KifuInfoStr = KifuInfoStr + "  |  ○ "+ info;
        }

        info = lines[5].trim();
        if (info.length() > 0) {
          SgfProp.addElement("HA[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + ReadSgfWari(info);

          // A handicap places the stones and gives white the first move.
          SetOkiStone(StrToIntDef(info,0));        //平置き用プロシージャー
        }

        // Komi always gets ".5" appended.
        info = lines[7]+".5";
        if (info.length() > 0) {
          SgfProp.addElement("KM[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  コミ : " + info;
        }

        // Drops the first two characters; NgfKifuStr writes two characters in front of the date.
        info = lines[8].substring(2);
        if (info.length() > 0) {
          SgfProp.addElement("DT[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + info;
        }

        info = lines[4];
        if (info.length() > 0) {
          SgfProp.addElement("PC[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + info;
        }

        info = lines[0];
        if (info.length() > 0) {
          SgfProp.addElement("GN[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + info;
        }

        info = lines[10];
        if (info.length() > 0) {
          SgfProp.addElement("RE[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + info;
        }
        if (KifuInfoStr.indexOf("  |  ") == 0) {KifuInfoStr = KifuInfoStr.substring(5);}

        MoveMese = KifuInfoStr;
      }

      public void NgfReadMoves(String lines[]) {

        if (lines.length < 13) {return;}
        String AlphaStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int len = lines.length;
        for (int i = 12; i < len ; i++) {
          if (lines[i].length() != 0) {
            // Characters 7 and 8 hold y and x as letters from 'A' = 0. Example: "PMABBEQQE" gives
            // x 4 and y 16, point 100. Out-of-range values become a pass (0).
            int i2 = AlphaStr.indexOf(lines[i].charAt(8));
            int i3 = AlphaStr.indexOf(lines[i].charAt(7));
            int i4 = (i2 >=0 && i2 <= BanSize && i3 >=0 && i3 <= BanSize) ? (i2 * 21) + i3 : 0;
            MovePos[++AllMoves] = i4;
            ((KifuNode)LeafNode.elementAt(0)).VecMove.addElement(new KifuMove(i4, ++MoveIdNum,
                           0, 0, "", "", "", ""));
          }
        }
        // The moves follow the handicap stones; the setup count becomes RootHaiti.
        Tekazu = RootHaiti = ((KifuNode)LeafNode.elementAt(0)).pos = Haiti;
      }


//=========================================================== NGF棋譜展開


    public String NgfKifuStr() {

      String AlphaStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      int num;
      // Only the moves of the current node up to the shown move are written.
      int i = Tekazu - Haiti;    //最終着手手数
      String KifuInfoStr = GetKifuProp("GN");
      // Each absent value gets a default text.
      if (KifuInfoStr.length() < 1)  KifuInfoStr = "日本棋院ネット対局";
      String outstr = KifuInfoStr;
      outstr = outstr + "\n" + BanSize;

      KifuInfoStr = GetKifuProp("PW");
      String WhiteR = GetKifuProp("WR");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "白さん"; WhiteR = "5d";
      }
      outstr = outstr + "\n" + KifuInfoStr + "  " + WhiteR;

      KifuInfoStr = GetKifuProp("PB");
      String BlackR = GetKifuProp("BR");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "黒さん";  BlackR = "1k";
      }
      outstr = outstr + "\n" + KifuInfoStr + "  " + BlackR;

      KifuInfoStr = GetKifuProp("PC");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "銀河";
      }
      outstr = outstr + "\n" + KifuInfoStr;

      KifuInfoStr = GetKifuProp("HA");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "0";
      }
      outstr = outstr + "\n" + KifuInfoStr;
      outstr = outstr + "\n" + "0";

      KifuInfoStr = GetKifuProp("KM");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "6";
      }
      KifuInfoStr = StringReplace(KifuInfoStr, ".5","",false);
      outstr = outstr + "\n" + KifuInfoStr;

      KifuInfoStr = GetKifuProp("DT");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = new SimpleDateFormat("yy/MM/dd").format(new Date());
      }
      // "20" is written before the date, which NgfReadKifuInfo drops on reading.
      outstr = outstr + "\n" + 20 + KifuInfoStr;
      outstr = outstr + "\n" + 5;

      KifuInfoStr = GetKifuProp("RE");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = "不明";
      }
      outstr = outstr + "\n" + KifuInfoStr;
      outstr = outstr + "\n" + Integer.toString(i);

      KifuInfoStr = (KuroSaki ? "B" : "W");
      for (int j = 0; j < i; j++) {
        num = MovePos[Haiti + j + 1];
        // Move number in two letters, (j + 1) / 26 and (j + 1) % 26 (move 1 is "AB"), then the
        // colour and the point as x, y, y, x, as NgfReadMoves reads it.
        outstr = outstr + "\nPM" + AlphaStr.charAt((j+1)/26) +
                          AlphaStr.charAt((j+1)%26) + KifuInfoStr +
                          AlphaStr.charAt( num / 21) +
                          AlphaStr.charAt( num % 21) +
                          AlphaStr.charAt( num % 21) +
                          AlphaStr.charAt( num / 21);
        KifuInfoStr = (KifuInfoStr.equals("B") ? "W" : "B");
      }
      return outstr;
    }

//=========================================================== UGF棋譜読み込み

    public void UgfReadKifu(String KifuStr) {

      // "___" becomes a newline before the text is passed through LeafXml.CutWith with the marker
      // "[Comment]".
      KifuStr = LeafXml.CutWith(StringReplace(KifuStr,"___", "\n",true),"[Comment]");

      UgfReadRootInfo(KifuStr);    //Read 碁盤
      UgfReadKifuInfo(KifuStr);    //Read ネット破棋譜の文面の表示
      UgfReadMoves(KifuStr);
    }


      public void UgfReadRootInfo(String UgfInfo) {		// 碁盤サイズ読込

        BanSize = StrToIntDef(LeafXml.ReadData(UgfInfo, "Size=", "\n"), 19);
        BanDataInit();    //データ初期化
      }


      public void UgfReadKifuInfo(String UgfInfo) {	// Read ネット破棋譜の文面の表示

        KifuInfoStr = "";

        if ((LeafXml.ReadData(UgfInfo, "BMemb1=", "\n",0))
            ||(LeafXml.ReadData(UgfInfo, "PlayerB=", "\n",0))) {
          // The first comma is removed and the rest passed to CutWith; UgfKifuStr writes Title
          // with a comma in front.
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PB[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "● " + WorkStr;
        }
        if ((LeafXml.ReadData(UgfInfo, "WMemb1=", "\n",0))
            ||(LeafXml.ReadData(UgfInfo, "PlayerW=", "\n",0))) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PW[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  ○ "+ WorkStr;
        }

        if (LeafXml.ReadData(UgfInfo, "Hdcp=", "\n",0)) {
          WorkStr = LeafXml.Data;
          // Hdcp holds handicap and komi separated by a comma.
          int i = WorkStr.indexOf(",");
          if (i > -1) {
            String Wari = WorkStr.substring(i+1);//コミ
            WorkStr = ReadSgfWari(WorkStr.substring(0,i));//割り
            SgfProp.addElement("HA[" + WorkStr + "]");
            KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;

            SgfProp.addElement("KM[" + Wari + "]");
            KifuInfoStr = KifuInfoStr + "  |  コミ : " + Wari;
          }
        }
        if (LeafXml.ReadData(UgfInfo, "Date=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("DT[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(UgfInfo, "Place=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PC[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(UgfInfo, "Title=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("GN[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(UgfInfo, "Winner=", "\n",0)) {
          // "B,R" becomes "B+R" for ReadSgfKekka; UgfKifuStr turns '+' into ',' and R into C, and
          // ReadSgfKekka reads 'C' as 中押 too.
          WorkStr = StringReplace(LeafXml.Data, "," ,"+", false);
          WorkStr = ReadSgfKekka(WorkStr);
          SgfProp.addElement("RE[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(UgfInfo, "Comment=", "\n",0)) {
          ((KifuMove)((KifuNode)LeafNode.elementAt(0)).VecMove.elementAt(0)).comment = LeafXml.Data;
          MoveMese = MoveMese + "\n\n" + LeafXml.Data;
        }

        if (KifuInfoStr.indexOf("  |  ") == 0) {KifuInfoStr = KifuInfoStr.substring(5);}
        // This replaces the message, so the root comment reaches it through the second read below.
        MoveMese = KifuInfoStr;

        if (LeafXml.ReadData(UgfInfo, "Comment=", "\n",0)) {	//重複かも
          ((KifuMove)((KifuNode)LeafNode.elementAt(0)).VecMove.elementAt(0)).comment = LeafXml.Data;
          MoveMese = MoveMese + "\n\n" + LeafXml.Data;
        }
      }


  //UGF形式の棋譜
  //----------------------------------------------------------------------
  public void UgfReadMoves( String Ugf ) {
    int  i=0,end=0,p=0;
    boolean isHaiti = true;

    // Lines after "[Data]"; + 7 skips the tag and its newline.
    if ( (i = Ugf.indexOf("[Data]")) < 0 ) return;
    Ugf = Ugf.substring( i+7 );

    for( i=0,Haiti=0,AllMoves=0;; ) {
      if ( (end = Ugf.indexOf("\n",i)) <= -1 ) break;   // 読み込むデータなし
      // Lines such as "DP,B1,0,0", lowercased; the first two letters are the point.
      WorkStr = Ugf.substring(i,end).toLowerCase();
      if ( WorkStr.length() < 3 ) break;
      p = CcTable( WorkStr.charAt(0), WorkStr.charAt(1) );
      MovePos[++AllMoves] = p;   // 手順データ
      // ",0," marks setup stones at the start; the first other line ends the setup and sets who
      // starts.
      if ( isHaiti && WorkStr.indexOf(",0,") > -1 ) {    // 配置データ
        HaitiIsKuro[++Haiti] = ( WorkStr.indexOf(",b") > -1 );
        CD[p] = HaitiIsKuro[Haiti] ? 1 : 5;
      } else {    // 着手データ
        if ( isHaiti ) {
          isHaiti = false;
          RootKuroSaki = KuroSaki =  WorkStr.indexOf(",b") > -1;
        }
        ((KifuNode)LeafNode.elementAt( 0 )).VecMove.addElement( 
                           new KifuMove(p,++MoveIdNum,0,0,"","","",""));
      }
      i = end+1;
    }
    // The setup stones come first in MovePos, so the root starts after them.
    Tekazu = Haiti;
    RootHaiti = Tekazu;
    ((KifuNode)LeafNode.elementAt( 0 )).pos = RootHaiti;
  }

  public String UgfKifuStr() {
    int i;
    // The header uses GetWariStr and GetResStr to turn display text back into plain values.
    String ugf=  "[Header]"
            + "\nVer=UGF,100"
            + "\nLang=SJIS"
            + "\nCrypt=0,PLAIN_UGF_FILE"
            + "\nTitle=," + GetKifuProp( "GN[")  + ","
            + "\nPlace=" + GetKifuProp( "PC[" )
            + "\nDate=" + GetKifuProp( "DT[" ) + ",,,"
            + "\nRule=JPN"
            + "\nSize=" + Integer.toString( BanSize)
            + "\nHdcp=" + GetWariStr( GetKifuProp( "HA[") ) + ","
                       + GetKifuProp( "KM[")
            + "\nPtime=J0;0;0,J0;0;0,J0;0,J0;0"
            + "\nWinner=" 
              + StringReplace( StringReplace( 
                         GetResStr( GetKifuProp( "RE[") ),
                          "+", ",", false),"R","C", false  )
            + "\nMoves=" + Integer.toString( ((KifuNode)LeafNode.elementAt( 0 )).VecMove.size() - 1 ) 
            + "\nBMemb1=" + GetKifuProp( "PB[") + ",,,"
            + "\nWMemb1=" + GetKifuProp( "PW[") + ",,,"
            + "\nWriter=StoneLeaf" 
            + "\nCopyright="
            + "\nComment=" // ルートのコメント
               + ((KifuMove)((KifuNode)LeafNode.elementAt( 0 )).VecMove.elementAt( 0 )).comment
            + "\n[Data]"; 
    // Setup stones are written with move number 0, then the root moves numbered from 1.
    for( i = 1; i <= RootHaiti; i++ )ugf += UgfHaitiStr( i, MovePos[i] );
    int size =((KifuNode)LeafNode.elementAt( 0 )).VecMove.size();
    for( i = 1; i < size; i++)
      ugf += UgfMoveStr( i
          ,((KifuMove)((KifuNode)LeafNode.elementAt( 0 )).VecMove.elementAt( i )).pos );
    return ugf+="\n";          
  }
 
  // UGF文法の配石コマンド文字列作成
  public String UgfHaitiStr( int idx, int p ) {
    return ("\n" + KifuTbl[p/21]+KifuTbl[p%21] + "," + (HaitiIsKuro[idx]?"B1,":"W1,")
       + "0,0").toUpperCase();
  }
  // UGF文法の着手コマンド文字列作成
  public String UgfMoveStr( int idx, int p ) {
    // Example: point 100 as the first move with black starting gives "DP,B1,1,0"; a pass gives
    // "TT".
    return ("\n" + KifuTbl[p/21]+KifuTbl[p%21]
    + "," + ((idx%2>0) == RootKuroSaki ? "B1," : "W1,")
    + "" + Integer.toString( idx ) + ",0").toUpperCase();
  }
   
  // 結果の文字列を整える
  public String GetResStr( String Rstr ) {
    String ResL,  ResStr = StringReplace(Rstr,"]","",true);
    // Text holding both colour words is returned unchanged.
    if ( ResStr.indexOf("黒") > -1&&ResStr.indexOf("白") > -1 ) return ResStr;
    if ( "".equals(ResStr) ) return "-";
    if ( ResStr.indexOf("不明") > -1  ) return "-";

    // Example: "白 3 目半勝" gives "W+", then the number between the first character and "目", with
    // ".5" because of "目半": "W+3.5".
    boolean isBlack = ResStr.indexOf("黒") > -1; //黒勝ち
    ResL = ( isBlack ?"B+" :"W+" );
    if ( ResStr.indexOf("中押") > -1  ) return ResL+"R";
    if ( ResStr.indexOf("半目") > -1  ) return ResL+"0,5";
    if ( ResStr.indexOf("時間切れ") > -1  ) return ResL+"time";
    if ( ResStr.indexOf("目") < 0 ) return ResStr ; /* その他の文字列 */

    boolean isHalf = ( ResStr.indexOf("目半") > -1 );
    ResStr = ResStr.substring(1);
    int i;
    if ( (i=ResStr.indexOf("目")) > -1 ) ResStr = ResStr.substring(0,i);
    return ResL + StrToIntDef( ResStr.trim(),0 ) //空白を取り除いて数値化
                +( isHalf ?".5" :"" );
  }

  // 置き石を文字列に変える
  public String GetWariStr( String WariStr ){
    // 互先 or empty gives "0", 定先 "1", otherwise the first character, e.g. "3子局" gives "3".
    if ( "".equals(WariStr) || WariStr.indexOf( "互先" ) > -1 ) return "0";
    if ( WariStr.indexOf( "定先" )>-1 ) return "1";
    return WariStr.substring(0,1);
  }

  // 碁盤の文字を含む行ならtrue
  public boolean IsTextLine( String TextLineStr ) {
    // True when the line holds any board character, digit or stone.
    String Tstr = "・○●１２３４５６７８９┼┴┬├┤1234567890";
    for( int i=Tstr.length()-1; i>-1; i-- )
      if ( TextLineStr.indexOf( Tstr.charAt(i) ) > -1 ) return true;
    return false;
  }

  // 文字列の横幅を求める 2バイト文字1,半角文字0.5
  // 文字列部分以外の棋譜内部の空白空行が挟まっていた場合正確ではない
  // @return  最初の行の横幅、行がなければ-1
  public int txtLen( String iniTxt ) {
    // Byte length / 2 of the first line, relying on the platform default charset using two bytes
    // for full-width and one for ASCII.
    String[] iniS = LeafXml.split( iniTxt, "\n");
    return ( iniS.length > 0 ) ?
                ( iniS[0].getBytes().length / 2 ) : -1;
  }

  // テキストから盤サイズを求める 自動判別不能な場合19を返す
  public int TxtBanSize( String TxtData ) {
    // A size attribute wins; otherwise the width of the first line, minus one for each border
    // marker "**".
    int i = LeafXml.toInt( LeafXml.ReadData( TxtData, "size=\"", "\"" ) );
    if ( i > 0) return i;
    if ( ( i = txtLen( TxtData ) ) > 0 ) {
      if ( TxtData.indexOf("\n**")  > -1 )i--;
      if ( TxtData.indexOf("**\n") > -1 )i--;
      return i;
    } /* 自動判断できない場合 */
    return 19;
  }

  // テキスト形式の碁盤データを読み込む
  //-------------------------------------------------------
  public void ReadTextGoban( String TxtData ) {
    // Quote marks "> " are removed and blank lines joined before parsing.
    String textStr = StringReplace( StringReplace(
                    StringReplace( StringReplace( TxtData, "___","\n", true),
                      "\n\n","\n", true), "> ","", true), ">","", true); // 引用記号を取り除く
    textStr = LeafXml.charTrim( textStr, '\n' );  // 先頭末尾の改行を削除
    // An extra row "****" is added when the text has border markers or is wider than 19.
    if ( textStr.indexOf("**") > -1 || txtLen( textStr ) > 19 )
       textStr += "\n****"; // 盤外の行を加える
    String GobanText = textStr + "\nabc";
    boolean top_mark = ( GobanText.indexOf("\n**") > -1 );
    boolean bot_mark = ( GobanText.indexOf("**\n") > -1 );

    // "(n-m)" の手順範囲が100を越えて一周している場合の回転量
    int i,p;TxtData= "";
    // A range "(n-m)" that wraps past 100 sets a shift: "(91-110)" gives sStart 91 and sEnd 10, so
    // turn = 10.
    int sStart,sEnd,turn = 0, ttop = StrToIntDef( LeafXml.ReadData( GobanText, "(", "-"), 0 );
    if ( ttop > 0 && (sEnd=StrToIntDef( LeafXml.ReadData( GobanText, "-", ")"), 0 )) > 0 ) {
      sStart = ttop % 100;
      if ( sStart == 0 ) sStart = 100;
      sEnd = sEnd % 100;
      if ( sEnd == 0 ) sEnd = 100;
      if ( sStart > sEnd ) turn = 101-sStart; // 手順の回転量を記録
    }
    // A "Board <n> (a-b)" header line is skipped.
    if ( GobanText.indexOf("Board") > -1 && GobanText.indexOf("\n")  > -1 )// Board (1-50)
      GobanText= GobanText.substring( GobanText.indexOf("\n")+1 );

    // 初期化
    int rows = 0, haiti_count = 0, last_move = 0, move_count = 0, orien = 0;
    int[][] tmp_board = new int[ 20 ][ 20 ];
    // tmp_do maps move numbers 1..100 to points.
    int[]   tmp_do    = new int[ 101 ];

    BanSize = TxtBanSize( GobanText );
    BanDataInit();
    // Black starts unless the text says "white" or "sirosaki".
    RootKuroSaki = KuroSaki = 
                   GobanText.indexOf("white") < 0
                   &&GobanText.indexOf("sirosaki") < 0 ;
    String Data=GobanText, last_str= "ccc", tmp_str;
 // 文字列と配列を整えて、石を取得
 //------------------------
    while ( ((i = GobanText.indexOf( "\n" )) > -1) && (rows<BanSize) ) {
      // The border marks are cut from the line ends.
      tmp_str = GobanText.substring(0,i-(bot_mark?2:0) );
      if ( top_mark ) tmp_str = tmp_str.substring( 2 );
      GobanText = GobanText.substring( i + 1 );
      // Text after a space beyond the fifth character is kept as a comment and cut from the board
      // row.
      if ( (i=tmp_str.indexOf(" ")) > 5)
      {
         TxtData +="\n"+tmp_str.substring(i+1).trim();//コメント保存
         tmp_str = tmp_str.substring( 0, i );
      }
      if ( !IsTextLine( tmp_str ) )  continue; //整形 ・ 数字
      last_str = tmp_str;
      rows++;
      // Each board character is assumed two bytes wide, so this is the number of columns.
      move_count = tmp_str.getBytes().length/2; 
      if ( move_count > BanSize ) move_count = BanSize;
      for ( i=p=0; i<move_count; i++,p++ ) { // 横方向に石を読む
        WorkStr = tmp_str.substring( p,p+1 );
        // A one-byte character starts a two-character half-width number.
        if (WorkStr.getBytes().length ==1) {
          WorkStr = tmp_str.substring( p,p+2); p++; 
        }
        tmp_board[ rows ][ i+1 ] = ReadTextGoban2( WorkStr ); // 石に変換
      }//----------------------------------------------------------

      // Whether the first row starts or ends with an inner point decides the orientation code,
      // which sets the corner the rows and columns are placed against.
      if ( rows == 1 )
        if ( ( ( p = tmp_str.charAt( 0 ) ) == '┼' )||( p == '・' ) ) orien=4;
        else
          if ( ( ( p = tmp_str.charAt(tmp_str.length()-1 ) ) == '┼' )||( p == '・' ) )orien=3;
    }
    
    // 盤面の向きを考慮して手順と配置を記録
    if ( ( last_str.charAt( 0 ) == '┼' )||( last_str.charAt( 0 ) == '・' ) ) orien = 2;
    int stone;
    for ( int row=0; row<rows; row++)
      for ( i=0; i<move_count; i++ )
        if ( (stone = tmp_board[ row+1 ][ i+1 ]) > 0 ) {
          switch ( orien ) {
            // Each orientation maps row and column to x and y counted from a different corner
            // using BanSizeP1.
            case 2 :  p = (BanSizeP1-move_count+i) * 21 + (    row+1); break;
            case 3 :  p =      (   i+1) * 21 + (BanSizeP1-rows+row); break;
            case 4 :  p = (BanSizeP1-move_count+i) * 21 + (BanSizeP1-rows+row); break;
            default : p =      (   i+1) * 21 + (   row+1);
          }
          if ( ( p/21 < 1)||( p/21 > BanSize ) ||  ( p%21 < 1)||( p%21 > BanSize ) ) continue; //盤からはみ出た分はカウントしない
          // Values below 1000 are move numbers, others setup stones, black below 2000.
          if ( stone < 1000 ) {
            tmp_do[ stone ] = p;
            if ( stone > last_move ) last_move = stone;
          } else {
            MovePos[ ++haiti_count ] = p;
            CD[ p ] = (HaitiIsKuro[ haiti_count ] = stone < 2000 ) ?1 :5; // 2000未満なら黒
          }
    }

    String str;int p1,n,n1;
    // "[手順==座標]" の形式で指定された手順を記録
    for( p=0; LeafXml.ReadData( Data, "[", "]"  ,p ); p=LeafXml.DatEnd ) {
      // "[12==D16]" puts move 12 at column 4 (skipping I) and row BanSizeP1 - 16, i.e. 4 * 21 + 4
      // = 88.
      str = LeafXml.Data;
      if ( (p1=str.indexOf("==")) > -1 
        && (n=LeafXml.toInt(str.substring(0,p1))) > 0  ) {
        str = str.substring(p1+2);// B12
        if ( (p1="ABCDEFGHJKLMNOPQRSTA".indexOf(str.substring(0,1))+1)>0 ) {
          n1 = LeafXml.toInt(str.substring(1));
          if ( n1 >0 ) {
            if ( n>last_move ) last_move=n;// 手順を数える
            tmp_do[n] = p1*21+(BanSizeP1-n1); // 座標を指定して手順を記録
          }
        }
      }
    }
    // "n = (m)" の形式: 手順nに手順mの着点を写す
    for( p=0; LeafXml.ReadData( Data, " = (", ")"  ,p ); p=LeafXml.DatEnd ) {
      // The number before " = (" is taken from the start of its line.
      if ( (n=LeafXml.toInt(LeafXml.Data))>0
        &&(p1=Data.indexOf("\n",LeafXml.DatStart-7)) >-1
        &&(n1=LeafXml.toInt(Data.substring( p1+1, LeafXml.DatStart-4) ) ) >0 ) {
          tmp_do[ n1 ] = tmp_do[ n ];
      }
    }
  
    if ( turn > 0 ) { // 手順を回転させる
      int[] tmp_tool = new int[ 101 ];
      // Moves 101-turn..100 become 1..turn and the rest move up by turn: with turn 10, moves
      // 91..100 become 1..10 and the old 1..90 become 11..100.
      for ( p=turn; p > 0; p-- ) tmp_tool[ turn-p+1 ] = tmp_do[ 101-p ];
      for ( p=turn+1; p < 101; p++ ) tmp_tool[ p ] = tmp_do[ p-turn ];
      for ( p=0; p<101; p++ )tmp_do[ p ]=tmp_tool[ p ];
      StartNum = ttop;
    }
    // When move 1 is absent, the leading empty slots are skipped and StartNum follows. Example:
    // slots 1 and 2 empty gives p 2, StartNum 3, and every move moves down by 2.
    if ( last_move > 0 && tmp_do[1] ==0 ){ // 手順番号が１からじゃない場合
      for ( p=1,n1=2; n1<=last_move&&tmp_do[n1] ==0; n1++ )p ++;
      last_move -= p ;
      StartNum = p+1;
      for ( n1=1; n1<=last_move; n1++ )
        tmp_do[n1] =tmp_do[n1+p];
    }
    for ( ; last_move > 0 && tmp_do[last_move] == 0; last_move-- );     // 末尾の空き手順を削る
    // The setup becomes the root start, and the moves follow it in MovePos.
    Tekazu = Haiti = RootHaiti = haiti_count;

    // 手順を登録
    AllMoves=Tekazu+last_move;
    for ( p = 1, p1 = last_move; p <= p1; p++ ) {
      ((KifuNode)LeafNode.elementAt( 0 )).VecMove.addElement( 
                              new KifuMove(tmp_do[p],++MoveIdNum,0,0,"","","",""));
      MovePos[ p+Haiti ] = tmp_do[ p ];
    }
    ((KifuNode)LeafNode.elementAt( 0 )).pos = RootHaiti;    
  }
  
  // テキスト形式の基本的な変換 文字 → INT (数字は手順、1000台は黒石、5000台は白石、該当なしは-1)
  public int ReadTextGoban2( String s ) {
    int i;
    // Full-width digits 1..9 give 1..9; the next six characters give 1000..1005 (black) and the
    // rest 5000 and up (white).
    if ( ( i = "１２３４５６７８９●■★▼▲◆○□☆◎▽△◇".indexOf( s ) ) >-1 )
         return i<9 ?i+1 :( i<15 ? i+991 :i+4985 );
    // "百" stands for 100.
    if ( s.equals( "百" ) ) return 100;
    // A half-width number below 100 is a move; anything else gives -1 and is ignored.
    return ( (i=StrToIntDef( s, 100 ) ) <100 ) ? i : -1;
  }
  
  // リンク文字列のquiz_i番目の項目を返す 見つからなければ先頭の項目
  //--------------------------------------------------------------------------
  public String GetQuizLink( int quiz_i ) {
    WorkStr2 = "";
    if ( "".equals( WorkStr=GetLinkStr() ) ) return WorkStr2;
    // The link is a comma list; ",," is collapsed. Example: "a,b,c" with quiz_i 1 gives "b", with
    // 5 gives "a", and an empty link gives "".
    int  n=0,i,p;WorkStr = StringReplace(WorkStr+",",",,",",",true);
    // WorkStr2 keeps the first entry as the fallback.
    for( p=0; (i=WorkStr.indexOf(",",p)) >-1; p=i+1 ) {
      if ( n++ == quiz_i ) return WorkStr.substring( p, i );
      if ( n == 1 ) WorkStr2 = WorkStr.substring( p, i );
    }
    return WorkStr2;
  }

  // 置き碁の設定
  public void SetOkiStone( int star ){
  	// Only 2 to 9 stones; the table row is chosen by board size.
  	if ( star < 2||star > 9 ) return;
    int p = BanSize == 19?0 :BanSize == 13?1 :2;
    int[][] OkiTable = {{100,340,352,88,220,94,346,214,226}// 19路
                ,{94,214,220,88,154,91,217,151,157} // 13路
                ,{70,150,154,66,110,68,152,108,112}};// その他
    AddOki( OkiTable[p][0] );
    AddOki( OkiTable[p][1] );
    if ( star > 2 ) AddOki( OkiTable[p][2] );
    if ( star > 3 ) AddOki( OkiTable[p][3] );
    // Odd counts also use table entry 4, and both odd and even counts add the pairs 5-6 and 7-8.
    if ( star > 4 )
      if ( star % 2  > 0 ) {// 5,7,9子
        AddOki( OkiTable[p][4] );
        if ( star > 5 ) {
          AddOki( OkiTable[p][5] );
          AddOki( OkiTable[p][6] );
        }
        if ( star > 7 ) {
          AddOki( OkiTable[p][7] );
          AddOki( OkiTable[p][8] );
        }
      } else {// 6,8子
        if ( star > 5 ) {
          AddOki( OkiTable[p][5] );
          AddOki( OkiTable[p][6] );
        }
        if ( star > 7 ) {
          AddOki( OkiTable[p][7] );
          AddOki( OkiTable[p][8] );
        }
      }

    // After handicap stones white moves first.
    KuroSaki = RootKuroSaki = false;
  }

  public void AddOki( int pos ) {
    // Each stone extends the setup by one, so every counter stays equal and the root's pos grows
    // with it.
    Tekazu = Haiti = RootHaiti = AllMoves = ++Tekazu;
    HaitiIsKuro[ Haiti ] = true;
    ((KifuNode)LeafNode.elementAt( 0 )).pos++;
    MovePos[ Haiti ] = pos; CD[ pos ] = 1;
  }

}
