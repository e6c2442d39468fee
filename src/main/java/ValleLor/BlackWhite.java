package ValleLor;
import java.util.Vector;

//基本的な機能
public class BlackWhite {
	int nzFlag;		// RUに"NZ"があれば1、"00"があれば2
	String NextFile 	= "";		// NFの値
	String oriRE		= "";		// ファイルの元のRE値

    /** 盤の大きさ */
    int BanSize;
    /** 盤座標の最大値 */
    int BanLast;

	int Tekazu;
	int Haiti;

	int RootHaiti;
	int RootKuroHama;
	int RootSiroHama;
	boolean RootKuroSaki;

	int AllMoves;
	int NodeIdNum;
	int MoveIdNum;

	int MovePos[] = new int[500];

	int TaniMove;
	int TaniTime;
	String StartShow;		// 最初のノードを指定
	boolean HaitiIsKuro[] = new boolean[362];

	// 石の見た目に関わるデータ群 ---------
	int CD[]= new int[441];	// 現在の盤の石状況の2次元データ。19路の場合は、x座標＊21＋y座標で格納
	int TD[]= new int[441];	// 現手数より小さい値の場合、打った時に処理を変える特殊な座標
	int ED[] = new int[441];

	boolean KuroSaki = false;	// 黒先手か?

	String MoveMese;		// 表示するメッセージ

	String WorkStr;

	String KifuInfoStr 		= "";

	int NodeCount;
	int CurrentNode;
	int CurrentNodeId;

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

	class KifuNode {
		Vector VecMove = new Vector();
		int parent, pos, index;
		boolean first_child;
		public KifuNode(int parent, int pos, int index, boolean first_child){
			this.parent = parent;
			this.pos = pos;
			this.index = index;
			this.first_child = first_child;
			VecMove.addElement(new KifuMove(0,0,0,0,"","","",""));
		}
	}

	Vector SgfProp = new Vector();
	Vector LeafNode = new Vector();
	KifuNode MyNode;

	public boolean IsTumari(int i) {
		ED[i]=1;
		// The 21-wide grid leaves a border row and column around every board up to 19, so i±1 and
		// i±21 never leave the array for a point that is on the board. ED marks points already
		// visited; it must be cleared before each new check or earlier marks cut the search short.
		return ((CD[i+21]!=0) &&  (CD[i-21]!=0) && (CD[i+1]!=0) && (CD[i-1]!=0) &&
			(( (ED[i+21]!=0 ) || (CD[i+21]!=CD[i]) || IsTumari(i+21))) &&
			(( (ED[i-21]!=0 ) || (CD[i-21]!=CD[i]) || IsTumari(i-21))) &&
			(( (ED[i+ 1]!=0 ) || (CD[i+ 1]!=CD[i]) || IsTumari(i+ 1))) &&
			(( (ED[i- 1]!=0 ) || (CD[i- 1]!=CD[i]) || IsTumari(i- 1)))) ;	
	}


	// ******** きふ／基本的な変数の操作 **************************

	/**	盤の大きさをセット */
	public void SetBanSize(int InitBanSize){	//19或いは17などの値
	    this.BanSize = InitBanSize;

	    BanDataInit();
	}

	// アルファベット座標の数値から、座標の変換
	/** CcTable('aa') とかが来るとcc=22を返す */
	public int CcTable(String Input) {
		if (Input.length() < 2) return 0;
	    return CcTable(Input.charAt(0), Input.charAt(1));
	}

	/** CcTable('aa') とかが来るとcc=22を返す */
	public int CcTable(char intA, char intB) {
	    int cc;
		// Column letter times 21 plus row letter, both counted from 'a' as 1: "aa" gives 21*1+1 =
		// 22, "cd" gives 21*3+4 = 67. Anything below 22 or above BanLast gives 0, so a short or
		// out-of-range pair reads as a pass.
		cc = 21 * (intA - 96) + intB - 96;
		if (cc < 22 || cc > BanLast)  return 0;
	    return cc;
	}

	/** 盤座標の取得 */
	public int GetBanIndex (int x, int y, int W0, int H0, int BR){
		// Pixels are shifted by half a cell (BR>>1) so a click anywhere inside a cell rounds to
		// that intersection. With W0=20 and BR=20, x=25 gives (25-10)/20+1 = 1.
		x = (x-(W0-(BR>>1))) / BR+1;
		y = (y-(H0-(BR>>1))) / BR+1;
		if (x < 1 || y < 1 || x > BanSize || y > BanSize) return 0;
		return x*21+y;
	}

	// ******** きふ／手順の作成 **************************

	public boolean AddMove(int Index){
		if (Tekazu >= 500) return false;
		if (CheckPos(Index)!=true) return false;
		Zensin(Index);
		return true;
	}

	public boolean CheckPos(int cc) {	// 有効かチェック
		int turn ;
		if ((cc < 22) || (cc > BanLast))  return false;
		// Without an NZ or 00 rule, TD values 600 and 1501 block a point even when it is empty.
		if ((CD[cc] != 0) || (nzFlag==0 && (TD[cc] == 600 || TD[cc] == 1501)))  return false;
		if (nzFlag == 1) {  // 自分の石に隣接していない場所には打てない
			turn = GetTurn();
			// Under the NZ rule a stone must touch one of the mover's own stones on a side.
			if ((nzFlag==1) && (CD[cc+21]!=turn) && (CD[cc-21]!=turn) && (CD[cc+1]!=turn) && (CD[cc-1]!=turn))  return false;
		}
		return true;
	}

	public int GetTurn(){
		// The parity counts only moves since the last placement (Haiti), and KuroSaki flips it.
		// The result is 1 for black and 5 for white, so XOR with 4 switches between them.
		return (((Tekazu - Haiti) & 1)>0) == KuroSaki ? 5:1;
	}

	public boolean IsKuroTurn(){
		return GetTurn() == 1 ? true:false;
	}

	public boolean AddPassMove(){
		if (Tekazu >= 500) return false;
		MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
		// A pass played before the end of the line starts a new branch instead of overwriting the
		// moves after it.
		if (Tekazu != AllMoves){
			// 変化を作る
			NodeCount++;
			// When the current node has no moves of its own yet, the new branch is a sibling: it
			// takes the current parent and branch point. Otherwise it hangs off the current node
			// at the present move.
			if (Tekazu == Haiti && CurrentNode > 0){
				LeafNode.addElement(new KifuNode(MyNode.parent, MyNode.pos, ++NodeIdNum, false));
			}else{
				LeafNode.addElement(new KifuNode(MyNode.index, Tekazu-Haiti, ++NodeIdNum, false));
			}
			CurrentNode = NodeCount;
			CurrentNodeId = NodeIdNum;
			MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
			MyNode.VecMove.addElement(new KifuMove(0,++MoveIdNum,0,0,"","","",""));
			// The new node starts counting at the current move, so Haiti, AllMoves and whose turn
			// it is are reset from that node before the pass is replayed.
			Haiti = Tekazu;
			KuroSaki = IsNodeKuroSaki(MyNode);
			AllMoves = Haiti + 1;
			MovePos[Tekazu+1] = 0;
			MoveAhead(1);
		}else{
			// 進行を延長する
			AllMoves++;
			MovePos[++Tekazu] = 0;
			MyNode.VecMove.addElement(new KifuMove(0,++MoveIdNum,0,0,"","","",""));
			// GetTurn already reflects the incremented Tekazu, so XOR 4 gives the colour of the
			// side that passed.
			MoveProc(GetTurn()^4);
		}
		MoveMese = "";
		return true;
	}

	//*************************************** きふ／Sgfファイルを開く
	// 文字列置換 ---------------------------------------
	public static String StringReplace (String ArgText, String ArgBefore, String ArgAfter, boolean ArgAll){
		int Res;
		String Result;
		// An empty text returns at once. An empty ArgBefore with ArgAll set would match at 0 every
		// time and never end.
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
		int InitHenStart = SgfOrg.indexOf("AB[");
		// Merges a second AB[ into the first by moving the five characters after it, one "AB[xx"
		// value, to just after the first "A". It only works when each AB holds a single point.
		if (InitHenStart > 0){
			int InitHenNext = SgfOrg.indexOf("AB[", InitHenStart+1);
			if (InitHenNext > 0){
				SgfStr =
					SgfOrg.substring(0, InitHenStart+1) +
					SgfOrg.substring(InitHenNext+1, InitHenNext+6) +
					SgfOrg.substring(InitHenStart+2);
			}
		}
		// 最初の白の手より前に黒の手が複数ある場合、それらをAB[]にまとめる
		int i = SgfOrg.indexOf(";B[");
		int iStart0 = SgfOrg.indexOf(";W[");
		if (i > -1 && iStart0 > -1 && i < iStart0){
			// Runs only when at least two ;B[ nodes come before the first ;W[. Each one's four
			// characters "[xx]" are gathered into one AB property, so the position becomes a
			// placement with white to move.
			if (SgfOrg.indexOf(";B[", i+1) > -1 && SgfOrg.indexOf(";B[", i+1) < iStart0){
				SgfKomaAll = "AB";
				SgfInitMoves = SgfOrg.substring(0, iStart0);
				int j = SgfInitMoves.indexOf(";B[");
				while (j > -1){
					SgfKomaAll = SgfKomaAll + SgfInitMoves.substring(j+2, j+2+4);
					j = SgfInitMoves.indexOf(";B[", j+2);
				}
				SgfStart0 = StringReplace(SgfStr.substring(0, i), "];", "]", false);
				SgfStr = SgfStart0 + SgfKomaAll + SgfStr.substring(iStart0);
			}
		}
		i = SgfStr.indexOf(";");
		int iStart = SgfStr.indexOf(";", i+1);
		if (iStart > 0) {
			SgfStart0 = SgfStr.substring(0, iStart);
			// ルート部分の2つ目以降の"AB[","AW["を"["にして1つにまとめる
			SgfStart0 = SgfStart0.substring(0, SgfStart0.indexOf("AB[")+1) + StringReplace(SgfStart0.substring(SgfStart0.indexOf("AB[")+1),"AB[","[",true);
			SgfStart0 = SgfStart0.substring(0, SgfStart0.indexOf("AW[")+1) + StringReplace(SgfStart0.substring(SgfStart0.indexOf("AW[")+1),"AW[","[",true);
			SgfStr = SgfStart0 + SgfStr.substring(iStart);
		}
		return SgfStr;
	}

	String FixRootSemi(String SgfStr){
		int i2 = 0;
		String FixStr;
		if (LeafXml.ReadData(SgfStr, ";",";",0)){
			FixStr = LeafXml.Data;
			while ((i2 = FixStr.indexOf("B[", i2)) > -1){
				// A "B[" preceded by a capital letter belongs to another property, such as AB[ or
				// PB[. The first bare B[ gets its own ";" so a move stored in the root becomes a
				// separate node.
				if (i2 > 0 && FixStr.charAt(i2-1) >= 'A' && FixStr.charAt(i2-1) <= 'Z'){
					i2++;
				} else {
					return StringReplace(SgfStr, FixStr, FixStr.substring(0,i2) + ";" + FixStr.substring(i2), false);
				}
			}
		}
		return SgfStr;
	}

	public String SgfFixStr(String SgfStr){
		int i2 = 0;
		SgfStr = StringReplace(SgfStr, "(;", "(; ",false);
		SgfStr = StringReplace(SgfStr, "___","\n",true);
		SgfStr = StringReplace(SgfStr, "[]","",true);
		// Escaped "\]" becomes a full-width bracket before parsing, so it no longer reads as the
		// end of a value.
		SgfStr = StringReplace(SgfStr, "\\]","］",true);
		SgfStr = StringReplace(SgfStr, "TimeLapsed[","TL[",false);
		// 着手の前に置かれたプロパティを着手の後ろへ移す
		SgfStr = SgfStr.replaceAll("\\];(.+?\\])([BW])(\\[..\\])", "];$2$3$1");
		SgfStr = FixRootSemi(SgfFixInitHen(SgfStr));

		String ResultStr = SgfStr;
		// The first ";" is dropped only on this copy, so i finds the second one and comments in
		// the root node are left as they are.
		String SgfStr0 = StringReplace(SgfStr, ";", "",false);
		int i = SgfStr0.indexOf(";");
		if(i < 0){
			return ResultStr;
		}

		// コメント(C[...])の中の記号を全角に置き換える
		String Temp2String = SgfStr0.substring(i);
		while((i2 = Temp2String.indexOf("C[")) > -1){
			String iTenStr = Temp2String.substring(i2 + 2);
			int iEnd = iTenStr.indexOf("]");
			// "C["に続いて"]"が来ない場合は終了
			if (iEnd <= -1){
				break;
			}
			String Target2Str = iTenStr.substring(iEnd+1);
			int j2;
			// 次の"["より前にある"]"はコメントの一部として扱う
			while( ((j2 = Target2Str.indexOf("]")) > -1) && ((Target2Str.indexOf("[") < 0) || (j2 < Target2Str.indexOf("["))) ){
				Target2Str = Target2Str.substring(j2+1);
				iEnd += j2+1;
			}
			// The placeholder keeps the rewritten comment from matching "C[" again on the next
			// pass. It becomes " C[" once every comment is done.
			String CommentStr = "+?g?+"+iTenStr.substring(0, iEnd);
			CommentStr = StringReplace(CommentStr,	 "(", "（", true);
			CommentStr = StringReplace(CommentStr,	 ")", "）", true);
			CommentStr = StringReplace(CommentStr,	 ";", "；", true);
			CommentStr = StringReplace(CommentStr,	 "[", "［", true);
			CommentStr = StringReplace(CommentStr,	 "]", "］", true);
			Temp2String = Temp2String.substring(0,i2)+ CommentStr+"]" + Temp2String.substring(iEnd + i2 + 3);
		}
		ResultStr = ResultStr.substring(0, i+1) + StringReplace(Temp2String, "+?g?+", " C[",true);

		// 足りない閉じ括弧を補う
		int ke_kk = 0;
		int ke_mk = 0;
		for(int i3 =0;i3 < ResultStr.length();i3++){
			if (ResultStr.charAt(i3) == '(') ke_kk++;
			else if (ResultStr.charAt(i3) == ')') ke_mk++;
		}
		// Adds one ")" for each "(" without a match. Extra ")" are left alone.
		for(int i3 = ke_kk-ke_mk;i3 > 0;i3--){
			ResultStr = ResultStr + ")";
		}
		return ResultStr;
	}
	// **********************************************************************************************************************************
	public String SgfFixSgfGc(String SgfStr){
		// ルート部分のC[をGC[にする
		if (SgfStr.indexOf("GC[") < 0 && SgfStr.indexOf(";") > -1){  // ";"を含んでいて"GC"が出て来ない場合
			int i, i2 = SgfStr.indexOf(";");
			i2 = SgfStr.indexOf(";", i2+1);
			if (i2 > 0) {
				WorkStr = SgfStr.substring(0, i2);
			}else{
				WorkStr = SgfStr;
			}
			i2 = 0;
			while ((i = WorkStr.indexOf("C[", i2)) > -1){
				// A capital before "C[" means another property, such as GC[ or PC[. The first bare
				// C[ in the root becomes GC[. This is done only when the text has no GC[ at all.
				if ((WorkStr.charAt(i-1) >= 'A' && WorkStr.charAt(i-1) <= 'Z') == false) {
					return SgfStr.substring(0, i) + "G" + SgfStr.substring(i);
				}
				i2 = i + 2;
			}
		}
		return SgfStr;
	}

	public void SgfReadRoodInfo(String SgfStr){
		BanSize= StrToIntDef( LeafXml.ReadData(SgfStr, "SZ[", "]"), 19);
		BanDataInit();

		RootKuroSaki = KuroSaki = SgfIsKurosaki(SgfStr);

		StartShow = LeafXml.ReadData(SgfStr, "SS[", "]");
	}

	public void ResetKifuInfo(){
	    String XmlStr = XmlInfoStr(false);
		SgfProp.removeAllElements();
		ReadKifuInfo(XmlStr);
	}

	public boolean IsHaitiAllKuro(){
		if (NodeCount > 0 || AllMoves != RootHaiti)  return false;
		for(int i=RootHaiti; i>0; i--)  if (HaitiIsKuro[i] == false)  return false;
		return true;
	}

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
			WorkStr = ReadSgfWari(LeafXml.Data);
			SgfProp.addElement("HA[" + WorkStr + "]");
			KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
		}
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

		// The first field written drops its leading separator. Five is the length of "  |  ".
		if( KifuInfoStr.indexOf("  |  ") == 0 ) KifuInfoStr = KifuInfoStr.substring(5);

		MoveMese = KifuInfoStr;
	}

	public String SgfGetByouYomi(){
		if ( (TaniTime != 0) && (TaniMove != 0) ){
			String ByouStr = "  |  秒読み ： ";
			// 60 gives "1分", 90 gives "1分30秒", 45 gives "45秒".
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
			result = Integer.parseInt(target);
		} catch (NumberFormatException e) {
			result = def;
		}
		return result;
	}

	/** 手合割の文字列表現を取得 */
	public String ReadSgfWari(String AWari){
		if (AWari.length() == 0) return "";
		int i = StrToIntDef(AWari, -1);
		// 0 gives even game, 1 gives no komi, 2 or more gives a handicap count. Anything that is
		// not a number is shown as it stands.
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
		if (!"".equals(AKekka) ){
			// Checked before the length test, so "0" on its own reads as a draw.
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
		if(AKekka.length() < 3) return "";
		// "B+0.5" has '0' at index 2 and gives half a point. "W+3.5" gives "3 目半", and "W+3" gives
		// "3 目".
		if(AKekka.charAt(2)=='0') return "半目";
		String NumStr = AKekka.substring(2);
		int i = NumStr.indexOf(".");
		if( i > -1 ){
			return NumStr.substring(0,i) + " 目半";
		}else{
			return NumStr + " 目";
		}
	}

}
