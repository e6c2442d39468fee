package ValleLor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class BlackWhite {

    //--- 碁盤の位置等、クラス内で使用
    int BanSize, BanSizeP1;     //碁盤サイズ(通常は19路)
    int Tekazu;                 //現在の棋譜表示手数
    int MyYoko, MyTate;         //入出力にのみ使用、座標[橫,縦]※左上が[0,0]

    int Haiti;                  //碁盤に配置された碁石の個数
    int RootHaiti;              //初期配置の碁石の個数
    int RootKuroHama;           //黒浜の数
    int RootSiroHama;           //白浜の数
    boolean RootKuroSaki;       //初期配置の時の黒石先番
    int LastIndex;              //盤上座標の走査上限
    int AllMoves;               //パスを含む指し手の個数
    int MoveIdNum;              //SGF用整理番号

    int MovePos[] = new int[500];//パスを含めて、開始以降の座標を記録
    Vector VecHama = new Vector();      //浜のアイテムを記録、MoveHamaのアイテムで！

    boolean HaitiIsKuro[] = new boolean[362];//碁盤に配置された碁石の色
    int CD[] = new int[441];            //碁盤の座標に配置された碁石の色(int：0空,1黒,2白,3壁)

    boolean KuroSaki;           //現在の石の先番：黒=true、白=false

    static final char KifuTbl[] =
                 {'t','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t',};

    String MoveMese  ;          //着手メッセージ
    String WorkStr;
    String KifuInfoStr = "";    //棋譜の概要文字列

    int NodeCount;              //分岐の個数
    int CurrentNode;            //現在段の分岐
    Vector SgfProp = new Vector(); //SGF・ヘッダー項目のタグ/内容を記録
    Vector LeafNode = new Vector();//分岐・枝葉(KifuNode)を記録

    KifuNode MyNode;
    KifuMove MyMove;




//=========================================================== 分岐のノード

 class KifuNode {       //分岐の一つ一つの節点

    Vector VecMove = new Vector();
    int parent, pos, index;
    boolean first_child;

    public KifuNode(int parent,int pos,int index,boolean first_child) {
      this.parent = parent;
      this.pos = pos;
      this.index = index;
      this.first_child = first_child;

      VecMove.addElement(new KifuMove(0, 0, 0, 0, "", "", "", ""));
    }
  }  //public class KifuNode



//=========================================================== 指し手毎の特徴

    class KifuMove {       //一つ一つの指し手情報

       int move_time = 0;
       int rest_time = 0;
       int pos, id;
       String comment, linkstr, markstr, inidata;

      public KifuMove(int pos, int id, int move_time, int rest_time,
                String comment, String linkstr, String markstr, String inidata) {

        this.pos = pos;
        this.id = id;
        this.move_time = move_time;
        this.rest_time = rest_time;

        this.comment = comment;
        this.linkstr = linkstr;
        this.markstr = markstr;
        this.inidata = inidata;
      }
    }  //public class KifuMove



//=========================================================== 浜・追加石・追加コマンド

    public void changeHama(boolean MyKuro,int n) {		// 浜の変更

      if (MyKuro) {
        RootKuroHama += n;
        // Counts are clamped at zero so negative adjustments cannot go below empty.
        if (RootKuroHama < 0) {RootKuroHama = 0;}
      } else {
        RootSiroHama += n;
        if (RootSiroHama < 0) {RootSiroHama = 0;}
      }
    }



    public int GetHamaCnt(boolean MyKuro) {		// 浜の現在数計算

      int i = 0;
      // Counts captured stones of one colour recorded since the start and adds the root count kept
      // for setup positions.
      for (int j = VecHama.size() - 1; j > -1; j--) {
        if  (((MoveHama)VecHama.elementAt(j)).iskuro == MyKuro)  {i++;}
      }

      if (MyKuro) {
        return i + RootKuroHama;
      } else {
        return i + RootSiroHama;
      }
    }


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

      // Searches back from the current move toward the setup stones; the nearest earlier move at
      // myPos wins.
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
      // The stone keeps its colour; only the last shown move can be moved, in both the board and
      // the current node's record.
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

      // Only the main line (node 0) can be trimmed this way.
      if (CurrentNode > 0) {return false;}        //分岐点で無いことが条件

      // Only moves played after the setup stones, up to the shown move, can become the new start.
      for (int i = Tekazu; i > Haiti; i--) {		// 過去の着手位置を照合
        if (MovePos[i] == myPos) {
          SetInit1(i - Haiti);
          return true;
        }
      }
      return false;
    }



    public void SetInit1(int j) {			// 初期配置の個数を記録

      // j2 is how many moves past the new start the view was standing, e.g. Tekazu 30, Haiti 0, j
      // 20 gives 10; the view is stepped back by it now and forward by it at the end.
      int j2 = Tekazu - Haiti - j;
      SetInit2(j);
      MoveBack(j2);

      // Captures up to the new start must be folded into the root counts before VecHama is
      // emptied, otherwise they are lost.
      RootKuroHama = GetHamaCnt(true);
      RootSiroHama = GetHamaCnt(false);
      VecHama.removeAllElements();
      MyNode = (KifuNode)LeafNode.elementAt(0);
      int cnt = 0;

      // Element 0 of VecMove is the node's header entry, so removal always takes index 1 to drop
      // the oldest real move j times.
      for (int i = j; i > 0; i--) {		//指定手数までの棋譜順を削除
        MyNode.VecMove.removeElementAt(1);
      }

      // Scanning starts at 22, i.e. yoko 1, tate 1, skipping the wall row and column 0; every
      // stone now on the board becomes a setup stone.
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
      // Each dropped move flips who plays next, so an odd count j toggles KuroSaki and an even
      // count keeps it; the result becomes the new root turn.
      RootKuroSaki = KuroSaki = ((((j & 1) < 1) &&  KuroSaki)||
                                (((j & 1) > 0) && !KuroSaki));

      // MovePos is rebuilt as setup stones first, then the remaining main-line moves, so AllMoves
      // counts both.
      for (int i = 1, i_end = MyNode.VecMove.size() - 1; i <= i_end; i++) {
        MovePos[++cnt] = ((KifuMove)MyNode.VecMove.elementAt(i)).pos;
      }
      AllMoves = cnt;                //パスを含む指し手の個数:全着手と同じ。

      MoveAhead(j2);
    }


      public void SetInit2(int j) {		// 前処理

        for (int i = NodeCount;i > 0;i--) {
          MyNode = (KifuNode)LeafNode.elementAt(i);
          while (MyNode.index > 0) {
            // A branch is kept only if it, or an ancestor, leaves the main line at or after move
            // j; branches that end before the new start are flagged with first_child and removed
            // below.
            if (! (MyNode.first_child || ((MyNode.parent == 0) && (MyNode.pos < j)))) {
              MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
            } else {
              ((KifuNode)LeafNode.elementAt(i)).first_child = true;
              break;
            }
          }
        }

        // Removal runs from the end so removeElementAt does not shift indexes still to be visited;
        // index 0, the main line, is never removed.
        for (int i = NodeCount; i > 0; i--) {
          if (((KifuNode)LeafNode.elementAt(i)).first_child) {
            LeafNode.removeElementAt(i);
            NodeCount--;
          }
        }

        // Branches hanging directly off the main line have their branch point moved back by j,
        // matching the moves cut from its front.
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

        if ((MyNode.first_child) || ((MyNode.parent == 0) && (MyNode.pos <= myPos))) {//分岐?
          return true;
        }
        MyNode = (KifuNode)LeafNode.elementAt(VecNodeIndex(MyNode.parent));
      }
      return false;
    }

//=========================================================== 白黒ひっくり返す


    public void ChangeTurn() {			// 白黒ねじる
      // The view is rewound to the start, the turn flipped, then replayed to the same move so
      // captures are recomputed with the swapped colours.
      int j = Tekazu - Haiti;
      MoveBack(AllMoves);
      KuroSaki  = !KuroSaki;
      RootKuroSaki  = !RootKuroSaki ;
      MoveAhead(j);
    }


 //=========================================================== 向きを変える

      public boolean KifuRoll(int propNum) {      //プロパティー番号（１～８）

        // Case 8 does not move stones; it swaps the colour of the setup stones and the first
        // player.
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
          MyYoko = MovePos[i] / 21;
          MyTate = MovePos[i] % 21;
          KifuRoll2(propNum);
          MovePos[i] = (MyYoko * 21) + MyTate;
        }

        for (int i = NodeCount; i > -1; i--) {//全分岐中の全手順
          MyNode = (KifuNode)LeafNode.elementAt(i);

          for (int k = MyNode.VecMove.size() - 1;k > -1;k--) {
            MyMove = (KifuMove)MyNode.VecMove.elementAt(k);
            MyYoko = MyMove.pos / 21;
            MyTate = MyMove.pos % 21;
            KifuRoll2(propNum);
            MyMove.pos = (MyYoko * 21) + MyTate;
              //JDF_mark
            MyMove.markstr = RollFixMark(MyMove.markstr, propNum);
          }
        }

      SetNodeMove(CurrentNode, Tekazu - Haiti);
      return true;
      }


        /**
         * Seven board symmetries for cases 1 to 7; BanSizeP1 - x mirrors a 1-based coordinate,
         * e.g. on 19 lines (BanSizeP1 20) 3 becomes 17. Other values leave the point unchanged.
         */
        void KifuRoll2(int j) {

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
           String OutMark, Mark = LeafXml.charTrim(Inmark.trim(), ',');

           OutMark = "";
           // A leading comma is added so every mark entry starts with one; each entry's two point
           // letters are at offsets 2 and 3 after the comma, and the first comma is dropped on
           // return.
           Mark = "," + Mark;                          // '@F,II&', ,nm&@H,QK&@P,QJ&@V,QI'
           for (int i=0; (i = Mark.indexOf(",", i)) > -1;i++) {
             int pos = CcTable(Mark.charAt(i+2),Mark.charAt(i+3));
             MyYoko = pos / 21;
             MyTate = pos % 21;

             KifuRoll2(propNum);
             // KifuTbl maps 1 to 'a' and so on, so the rolled point is written back in the same
             // letters.
             OutMark = OutMark + Mark.substring(i,i+2) + KifuTbl[MyYoko] + KifuTbl[MyTate];
           }
           return OutMark.substring(1);
        }


//=========================================================== NGF棋譜読み込み

    public void NgfReadKifu(String KifuStr) {

      //========== 棋譜読込用初期化(コメントも)
      KifuStr = StringReplace(KifuStr, "___", "\n",true);//改行制御文字をCRに統一
      String[] KifuLines = LeafXml.split(KifuStr, "\n");
      // NGF needs at least 12 header lines; lines[0] to lines[10] are read by fixed index below.
      if (KifuLines.length < 12) {return;}

      NgfReadRoodInfo(KifuLines);    //Read 碁盤
      NgfReadKifuInfo(KifuLines);    //Read ネット破棋譜の文面の表示
      NgfReadMoves(KifuLines);
    }


      public void NgfReadRoodInfo(String lines[]) {		// 碁盤サイズ読込

        BanSize = StrToIntDef(lines[1], 19);
        BanDataInit();           //データ初期化
      }


      public void NgfReadKifuInfo(String lines[]) {	// Read ネット破棋譜の文面の表示

        KifuInfoStr = "";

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

          SetOkiStone(StrToIntDef(info,0));        //平置き用プロシージャー
        }

        // Komi in the file holds only the whole part, so ".5" is always appended.
        info = lines[7]+".5";
        if (info.length() > 0) {
          SgfProp.addElement("KM[" + info + "]");
          KifuInfoStr = KifuInfoStr + "  |  コミ : " + info;
        }

        // The first two characters of the date line are dropped; NgfKifuStr writes them back as
        // "20".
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
        // Removes the separator left in front when no black player name was present.
        if (KifuInfoStr.indexOf("  |  ") == 0) {KifuInfoStr = KifuInfoStr.substring(5);}

        MoveMese = KifuInfoStr;
      }

      public void NgfReadMoves(String lines[]) {

        if (lines.length < 13) {return;}
        String AlphaStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int len = lines.length;
        for (int i = 12; i < len ; i++) {
          if (lines[i].length() != 0) {
            // Move lines are read by fixed column: character 8 gives yoko and 7 gives tate; a
            // letter outside the board stores 0, i.e. a pass.
            int i2 = AlphaStr.indexOf(lines[i].charAt(8));
            int i3 = AlphaStr.indexOf(lines[i].charAt(7));
            int i4 = (i2 >=0 && i2 <= BanSize && i3 >=0 && i3 <= BanSize) ? (i2 * 21) + i3 : 0;
            MovePos[++AllMoves] = i4;
            ((KifuNode)LeafNode.elementAt(0)).VecMove.addElement(new KifuMove(i4, ++MoveIdNum,
                           0, 0, "", "", "", ""));
          }
        }
        // NGF has no branches or setup positions beyond handicap stones, so the view starts right
        // after them.
        Tekazu = RootHaiti = ((KifuNode)LeafNode.elementAt(0)).pos = Haiti;
      }


//=========================================================== NGF棋譜展開


    public String NgfKifuStr() {

      String AlphaStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      int num;
      // Only moves up to the one shown are written.
      int i = Tekazu - Haiti;    //最終着手手数
      String KifuInfoStr = GetKifuProp("GN");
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
      // Komi is written without its ".5", the inverse of reading.
      KifuInfoStr = StringReplace(KifuInfoStr, ".5","",false);
      outstr = outstr + "\n" + KifuInfoStr;

      KifuInfoStr = GetKifuProp("DT");
      if (KifuInfoStr.length() < 1) {			//仮に代入
        KifuInfoStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
      }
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
        // Each move line holds a two-letter move number in base 26, the colour, and the point
        // twice, once as yoko/tate and once reversed.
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

      // Text from the "[Comment]" section on is dropped before the header is parsed.
      KifuStr = LeafXml.CutWith(StringReplace(KifuStr,"___", "\n",true),"[Comment]");

      UgfReadRoodInfo(KifuStr);    //Read 碁盤
      UgfReadKifuInfo(KifuStr);    //Read ネット破棋譜の文面の表示
      UgfReadMoves(KifuStr);
    }


      public void UgfReadRoodInfo(String GifInfo) {		// 碁盤サイズ読込

        BanSize = StrToIntDef(LeafXml.ReadData(GifInfo, "Size=", "\n"), 19);
        BanDataInit();    //データ初期化
      }


      public void UgfReadKifuInfo(String GifInfo) {	// Read ネット破棋譜の文面の表示

        KifuInfoStr = "";

        if ((LeafXml.ReadData(GifInfo, "BMemb1=", "\n",0))
            ||(LeafXml.ReadData(GifInfo, "PlayerB=", "\n",0))) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PB[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "● " + WorkStr;
        }
        if ((LeafXml.ReadData(GifInfo, "WMemb1=", "\n",0))
            ||(LeafXml.ReadData(GifInfo, "PlayerW=", "\n",0))) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PW[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  ○ "+ WorkStr;
        }

        if (LeafXml.ReadData(GifInfo, "Hdcp=", "\n",0)) {
          WorkStr = LeafXml.Data;
          int i = WorkStr.indexOf(",");
          if (i > -1) {
            // Hdcp holds handicap and komi separated by a comma; without a comma neither is
            // stored.
            String Wari = WorkStr.substring(i+1);//コミ
            WorkStr = ReadSgfWari(WorkStr.substring(0,i));//割り
            SgfProp.addElement("HA[" + WorkStr + "]");
            KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;

            SgfProp.addElement("KM[" + Wari + "]");
            KifuInfoStr = KifuInfoStr + "  |  コミ : " + Wari;
          }
        }
        if (LeafXml.ReadData(GifInfo, "Date=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("DT[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(GifInfo, "Place=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("PC[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(GifInfo, "Title=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"",false);
          WorkStr = LeafXml.CutWith(WorkStr, ",");
          SgfProp.addElement("GN[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(GifInfo, "Winner=", "\n",0)) {
          WorkStr = StringReplace(LeafXml.Data, "," ,"+", false);
          WorkStr = ReadSgfKekka(WorkStr);
          SgfProp.addElement("RE[" + WorkStr + "]");
          KifuInfoStr = KifuInfoStr + "  |  " + WorkStr;
        }

        if (LeafXml.ReadData(GifInfo, "Comment=", "\n",0)) {
          ((KifuMove)((KifuNode)LeafNode.elementAt(0)).VecMove.elementAt(0)).comment = LeafXml.Data;
          MoveMese = MoveMese + "\n\n" + LeafXml.Data;
        }

        if (KifuInfoStr.indexOf("  |  ") == 0) {KifuInfoStr = KifuInfoStr.substring(5);}
        // This overwrites the comment added just above with the header summary, and the comment is
        // then appended again below.
        MoveMese = KifuInfoStr;

        if (LeafXml.ReadData(GifInfo, "Comment=", "\n",0)) {	//重複かも
          ((KifuMove)((KifuNode)LeafNode.elementAt(0)).VecMove.elementAt(0)).comment = LeafXml.Data;
          MoveMese = MoveMese + "\n\n" + LeafXml.Data;
        }
      }

}
