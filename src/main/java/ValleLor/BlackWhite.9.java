package ValleLor;
import java.util.Vector;

public  class BlackWhite {
  int[] CD                      = new int[441];
  int   BanSize                 = 0;
  int   Tekazu                  = 0;
  int   AllMoves                = 0; // 配置と着手を合わせた手数
  boolean RootKuroSaki;
  boolean KuroSaki;

  // 碁盤データの参照と加工
  static final char[] KifuTbl
  = { 't','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t' };
  int    BanSizeP1                = 0;
  int    Haiti                    = 0; // 配置石の数
  int    RootHaiti                = 0;
  int    StartNum                 = 1; // 手順番号が1からでない場合の開始番号
  String WorkStr; String WorkStr2;

  // 木構造データ
  int[] MovePos                   = new int[500];  // 配置と着手の着点を順に記録
  int   MoveIdNum                 = 0;
  Vector LeafNode                 = new Vector(); /* [0:root] */ 
  
  boolean[] HaitiIsKuro           = new boolean[362]; // 配置が黒色か否か
  
  class KifuMove
  {
    int pos,id,move_time,rest_time;
    String comment, linkstr, markstr, inidata;
    public KifuMove( int _pos,int _id,int vTime,int vLeft,String _kifucomment,
       String vLink,String _mark,String _ini)
    {
      move_time  = 0; rest_time  = 0; 
      pos= _pos; id= _id; move_time = vTime; rest_time = vLeft; 
      comment = _kifucomment; linkstr = vLink; markstr = _mark; inidata=_ini;
    }
  }  
  class KifuNode
  {
    boolean       first_child = false;
    int           index,parent,pos;
    Vector  VecMove = new Vector();
    public KifuNode( int vParent, int vPos, int vIdx, boolean bFirst )
    {
      parent = vParent; pos = vPos; index = vIdx;
      first_child = bFirst;
      VecMove.addElement( new KifuMove(0,0,0,0,"","","","") );
    }
  }  

  //UGF形式の棋譜
  //----------------------------------------------------------------------
  public void UgfReadMoves( String Ugf ) {
    int  i=0,end=0,p=0;
    boolean isHaiti = true;

    if ( (i = Ugf.indexOf("[Data]")) < 0 ) return;
    // Skip the six characters of "[Data]" plus the line break after it, so parsing starts on the
    // first data line.
    Ugf = Ugf.substring( i+7 );

    for( i=0,Haiti=0,AllMoves=0;; ) {
      // A final line without a trailing line break is never read.
      if ( (end = Ugf.indexOf("\n",i)) <= -1 ) break;   // 読み込むデータなし
      WorkStr = Ugf.substring(i,end).toLowerCase();
      // A line shorter than three characters ends the data, even if more lines follow.
      if ( WorkStr.length() < 3 ) break;
      p = CcTable( WorkStr.charAt(0), WorkStr.charAt(1) );
      // Setup stones and moves share MovePos from index 1, in file order. Position p is
      // column*21+row, so the 441-cell CD holds a 21x21 grid that includes the border.
      MovePos[++AllMoves] = p;   // 手順データ
      // Only lines before the first move count as setup. A ",0," line after a move is stored as a
      // move.
      if ( isHaiti && WorkStr.indexOf(",0,") > -1 ) {    // 配置データ
        HaitiIsKuro[++Haiti] = ( WorkStr.indexOf(",b") > -1 );
        CD[p] = HaitiIsKuro[Haiti] ? 1 : 5;
      } else {    // 着手データ
        if ( isHaiti ) {
          isHaiti = false;
          // The colour of the first real move decides which side starts. Later move colours are
          // never read again.
          RootKuroSaki = KuroSaki =  WorkStr.indexOf(",b") > -1;
        }
        ((KifuNode)LeafNode.elementAt( 0 )).VecMove.addElement( 
                           new KifuMove(p,++MoveIdNum,0,0,"","","",""));
      }
      i = end+1;
    }
    Tekazu = Haiti;
    RootHaiti = Tekazu;
    ((KifuNode)LeafNode.elementAt( 0 )).pos = RootHaiti;
  }

  public String UgfKifuStr() {
    int i;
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
            + "\nMoves=" + Integer.toString( Tekazu - RootHaiti ) 
            + "\nBMemb1=" + GetKifuProp( "PB[") + ",,,"
            + "\nWMemb1=" + GetKifuProp( "PW[") + ",,,"
            + "\nWriter=StoneLeaf" 
            + "\nCopyright="
            + "\nComment=" // ルートのコメント
               + ((KifuMove)((KifuNode)LeafNode.elementAt( 0 )).VecMove.elementAt( 0 )).comment
            + "\n[Data]"; 
    // Setup stones are written first, from MovePos, so they must stay at indices 1..RootHaiti.
    for( i = 1; i <= RootHaiti; i++ )ugf += UgfHaitiStr( i, MovePos[i] );
    int size =((KifuNode)LeafNode.elementAt( 0 )).VecMove.size();
    // Element 0 is the empty placeholder move made with the node, so real moves start at 1.
    for( i = 1; i < size; i++)
      ugf += UgfMoveStr( i
          ,((KifuMove)((KifuNode)LeafNode.elementAt( 0 )).VecMove.elementAt( i )).pos );
    return ugf+="\n";          
  }
 
  // UGF文法の配石コマンド文字列作成
  public String UgfHaitiStr( int idx, int p ) {
    // p/21 is the column and p%21 the row. Index 0 maps to 't', which only appears for border
    // cells.
    return ("\n" + KifuTbl[p/21]+KifuTbl[p%21] + "," + (HaitiIsKuro[idx]?"B1,":"W1,")
       + "0,0").toUpperCase();
  }
  // UGF文法の着手コマンド文字列作成
  public String UgfMoveStr( int idx, int p ) {
    // Odd move numbers get the starting colour and even ones the other. Move 1 with RootKuroSaki
    // false is written as W1.
    return ("\n" + KifuTbl[p/21]+KifuTbl[p%21]
    + "," + ((idx%2>0) == RootKuroSaki ? "B1," : "W1,")
    + "" + Integer.toString( idx ) + ",0").toUpperCase();
  }
   
  // 結果の文字列を整える
  public String GetResStr( String Rstr ) {
    String ResL,  ResStr = StringReplace(Rstr,"]","",true);
    // A result that names both colours is returned unchanged.
    if ( ResStr.indexOf("黒") > -1&&ResStr.indexOf("白") > -1 ) return ResStr;
    if ( "".equals(ResStr) ) return "-";
    if ( ResStr.indexOf("不明") > -1  ) return "-";

    boolean isBlack = ResStr.indexOf("黒") > -1; //黒勝ち
    ResL = ( isBlack ?"B+" :"W+" );
    if ( ResStr.indexOf("中押") > -1  ) return ResL+"R";
    if ( ResStr.indexOf("半目") > -1  ) return ResL+"0,5";
    if ( ResStr.indexOf("時間切れ") > -1  ) return ResL+"time";
    if ( ResStr.indexOf("目") < 0 ) return ResStr ; /* その他の文字列 */

    boolean isHalf = ( ResStr.indexOf("目半") > -1 );
    // Drops the first character, assumed to be the winner's colour, before reading the margin
    // number.
    ResStr = ResStr.substring(1);
    int i;
    if ( (i=ResStr.indexOf("目")) > -1 ) ResStr = ResStr.substring(0,i);
    return ResL + StrToIntDef( ResStr.trim(),0 ) //空白を取り除いて数値化
                +( isHalf ?".5" :"" );
  }

  // 置き石を文字列に変える
  public String GetWariStr( String WariStr ){
    if ( "".equals(WariStr) || WariStr.indexOf( "互先" ) > -1 ) return "0";
    if ( WariStr.indexOf( "定先" )>-1 ) return "1";
    // Only the first character is kept, so a handicap of 10 or more is cut to one digit.
    return WariStr.substring(0,1);
  }

  // 碁盤の文字を含む行ならtrue
  public boolean IsTextLine( String TextLineStr ) {
    String Tstr = "・○●１２３４５６７８９┼┴┬├┤1234567890";
    for( int i=Tstr.length()-1; i>-1; i-- )
      if ( TextLineStr.indexOf( Tstr.charAt(i) ) > -1 ) return true;
    return false;
  }

  // 文字列の横幅を求める 2バイト文字1,半角文字0.5
  // 文字列部分以外の棋譜内部の空白空行が挟まっていた場合正確ではない
  // @return  最初の行の横幅、行がなければ-1
  public int txtLen( String iniTxt ) {
    // Width is the byte count halved. Full-width characters count 1 only when the default charset
    // encodes them in two bytes.
    String[] iniS = LeafXml.split( iniTxt, "\n");
    return ( iniS.length > 0 ) ?
                ( iniS[0].getBytes().length / 2 ) : -1;
  }

  // テキストから盤サイズを求める 自動判別不能な場合19を返す
  public int TxtBanSize( String TxtData ) {
    int i = LeafXml.toInt( LeafXml.ReadData( TxtData, "size=\"", "\"" ) );
    if ( i > 0) return i;
    if ( ( i = txtLen( TxtData ) ) > 0 ) {
      // A "**" edge row at the top or bottom adds width, so the size is reduced by one for each.
      if ( TxtData.indexOf("\n**")  > -1 )i--;
      if ( TxtData.indexOf("**\n") > -1 )i--;
      return i;
    } /* 自動判断できない場合 */
    return 19;
  }

  // テキスト形式の碁盤データを読み込む
  //-------------------------------------------------------
  public void ReadTextGoban( String TxtData ) {
    String textStr = StringReplace( StringReplace(
                    StringReplace( StringReplace( TxtData, "___","\n", true),
                      "\n\n","\n", true), "> ","", true), ">","", true); // 引用記号を取り除く
    textStr = LeafXml.charTrim( textStr, '\n' );  // 先頭末尾の改行を削除
    // Adding a "****" row gives the bottom edge marker when the diagram has marker rows or is
    // wider than 19.
    if ( textStr.indexOf("**") > -1 || txtLen( textStr ) > 19 )
       textStr += "\n****"; // 盤外の行を加える
    // The trailing "\nabc" makes sure the last real row ends with a line break and so is read by
    // the loop.
    String GobanText = textStr + "\nabc";
    boolean top_mark = ( GobanText.indexOf("\n**") > -1 );
    boolean bot_mark = ( GobanText.indexOf("**\n") > -1 );

    // "(n-m)" の手順範囲が100を越えて一周している場合の回転量
    int i,p;TxtData= "";
    int sStart,sEnd,turn = 0, ttop = StrToIntDef( LeafXml.ReadData( GobanText, "(", "-"), 0 );
    if ( ttop > 0 && (sEnd=StrToIntDef( LeafXml.ReadData( GobanText, "-", ")"), 0 )) > 0 ) {
      sStart = ttop % 100;
      if ( sStart == 0 ) sStart = 100;
      sEnd = sEnd % 100;
      if ( sEnd == 0 ) sEnd = 100;
      // The range wraps past 100. Example: (95-4) gives sStart 95, sEnd 4, turn 6.
      if ( sStart > sEnd ) turn = 101-sStart; // 手順の回転量を記録
    }
    if ( GobanText.indexOf("Board") > -1 && GobanText.indexOf("\n")  > -1 )// Board (1-50)
      GobanText= GobanText.substring( GobanText.indexOf("\n")+1 );

    // 初期化
    int rows = 0, haiti_count = 0, last_move = 0, move_count = 0, orien = 0;
    int[][] tmp_board = new int[ 20 ][ 20 ];
    int[]   tmp_do    = new int[ 101 ];

    BanSize = TxtBanSize( GobanText );
    BanDataInit();
    RootKuroSaki = KuroSaki = 
                   GobanText.indexOf("white") < 0
                   &&GobanText.indexOf("sirosaki") < 0 ;
    String Data=GobanText, last_str= "ccc", tmp_str;
 // 文字列と配列を整えて、石を取得
 //------------------------
    while ( ((i = GobanText.indexOf( "\n" )) > -1) && (rows<BanSize) ) {
      // With edge markers, two characters are cut from the end of each row and, with top_mark, two
      // from the start.
      tmp_str = GobanText.substring(0,i-(bot_mark?2:0) );
      if ( top_mark ) tmp_str = tmp_str.substring( 2 );
      GobanText = GobanText.substring( i + 1 );
      // A space after column 5 starts a trailing comment, which is kept apart from the board text.
      if ( (i=tmp_str.indexOf(" ")) > 5)
      {
         TxtData +="\n"+tmp_str.substring(i+1).trim();//コメント保存
         tmp_str = tmp_str.substring( 0, i );
      }
      if ( !IsTextLine( tmp_str ) )  continue; //整形 ・ 数字
      last_str = tmp_str;
      rows++;
      // move_count is the width of the row just read. After the loop, the last row's width is used
      // for every row.
      move_count = tmp_str.getBytes().length/2; 
      if ( move_count > BanSize ) move_count = BanSize;
      for ( i=p=0; i<move_count; i++,p++ ) { // 横方向に石を読む
        WorkStr = tmp_str.substring( p,p+1 );
        if (WorkStr.getBytes().length ==1) {
          WorkStr = tmp_str.substring( p,p+2); p++; 
        }
        // tmp_board is 20x20, so at most 19 rows and columns fit. rows is capped by BanSize.
        tmp_board[ rows ][ i+1 ] = ReadTextGoban2( WorkStr ); // 石に変換
      }//----------------------------------------------------------

      // A first row that starts or ends with an open point shows the diagram touches the right or
      // left edge. A last row starting with one means bottom-aligned.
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
            // Cases 2 to 4 align the diagram to the far edge, so a partial diagram keeps its true
            // board coordinates.
            case 2 :  p = (BanSizeP1-move_count+i) * 21 + (    row+1); break;
            case 3 :  p =      (   i+1) * 21 + (BanSizeP1-rows+row); break;
            case 4 :  p = (BanSizeP1-move_count+i) * 21 + (BanSizeP1-rows+row); break;
            default : p =      (   i+1) * 21 + (   row+1);
          }
          // Points outside 1..BanSize in either axis are dropped.
          if ( ( p/21 < 1)||( p/21 > BanSize ) ||  ( p%21 < 1)||( p%21 > BanSize ) ) continue; //盤からはみ出た分はカウントしない
          // From ReadTextGoban2, values below 1000 are move numbers, 1000-1999 black setup stones
          // and 5000 and up white.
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
      str = LeafXml.Data;
      if ( (p1=str.indexOf("==")) > -1 
        && (n=LeafXml.toInt(str.substring(0,p1))) > 0  ) {
        str = str.substring(p1+2);// B12
        // Column letters skip I. Rows count from the bottom, so row 1 maps to row BanSize.
        if ( (p1="ABCDEFGHJKLMNOPQRSTA".indexOf(str.substring(0,1))+1)>0 ) {
          n1 = LeafXml.toInt(str.substring(1));
          if ( n1 >0 ) {
            if ( n>last_move ) last_move=n;// 手順を数える
            tmp_do[n] = p1*21+(BanSize -n1+1); // 座標を指定して手順を記録
          }
        }
      }
    }
    // "n = (m)" の形式: 手順nに手順mの着点を写す
    for( p=0; LeafXml.ReadData( Data, " = (", ")"  ,p ); p=LeafXml.DatEnd ) {
      // The number just before " = (" on the same line is the move that receives the point of the
      // move in brackets.
      if ( (n=LeafXml.toInt(LeafXml.Data))>0
        &&(p1=Data.indexOf("\n",LeafXml.DatStart-7)) >-1
        &&(n1=LeafXml.toInt(Data.substring( p1+1, LeafXml.DatStart-4) ) ) >0 ) {
          tmp_do[ n1 ] = tmp_do[ n ];
      }
    }
  
    if ( turn > 0 ) { // 手順を回転させる
      int[] tmp_tool = new int[ 101 ];
      // Rotation example with turn 6: tmp_do[95..100] become moves 1..6, and old 1..94 shift to
      // 7..100.
      for ( p=turn; p > 0; p-- ) tmp_tool[ turn-p+1 ] = tmp_do[ 101-p ];
      for ( p=turn+1; p < 101; p++ ) tmp_tool[ p ] = tmp_do[ p-turn ];
      for ( p=0; p<101; p++ )tmp_do[ p ]=tmp_tool[ p ];
      StartNum = ttop;
    }
    // If move 1 is missing, moves are shifted down past the leading gap, and StartNum keeps the
    // first shown number.
    if ( last_move > 0 && tmp_do[1] ==0 ){ // 手順番号が１からじゃない場合
      for ( p=1,n1=2; n1<=last_move&&tmp_do[n1] ==0; n1++ )p ++;
      last_move -= p ;
      StartNum = p+1;
      for ( n1=1; n1<=last_move; n1++ )
        tmp_do[n1] =tmp_do[n1+p];
    }
    // Gaps inside the sequence stay as zero positions. Only trailing zeros are removed.
    for ( ; last_move > 0 && tmp_do[last_move] == 0; last_move-- );     // 末尾の空き手順を削る
    Tekazu = Haiti = RootHaiti = haiti_count;

    // 手順を登録
    AllMoves=Tekazu+last_move;
    for ( p = 1, p1 = last_move; p <= p1; p++ ) {
      ((KifuNode)LeafNode.elementAt( 0 )).VecMove.addElement( 
                              new KifuMove(tmp_do[p],++MoveIdNum,0,0,"","","",""));
      // Moves follow the setup stones in MovePos, as UgfKifuStr expects.
      MovePos[ p+Haiti ] = tmp_do[ p ];
    }
    ((KifuNode)LeafNode.elementAt( 0 )).pos = RootHaiti;    
  }
  
  // テキスト形式の基本的な変換 文字 → INT (数字は手順、1000台は黒石、5000台は白石、該当なしは-1)
  public int ReadTextGoban2( String s ) {
    int i;
    if ( ( i = "１２３４５６７８９●■★▼▲◆○□☆◎▽△◇".indexOf( s ) ) >-1 )
         return i<9 ?i+1 :( i<15 ? i+991 :i+4985 );
    if ( s.equals( "百" ) ) return 100;
    // Any number of 100 or more, or non-numeric text, gives -1, which the board loop ignores.
    return ( (i=StrToIntDef( s, 100 ) ) <100 ) ? i : -1;
  }
  
  // リンク文字列のquiz_i番目の項目を返す 見つからなければ先頭の項目
  //--------------------------------------------------------------------------
  public String GetQuizLink( int quiz_i ) {
    WorkStr2 = "";
    if ( "".equals( WorkStr=GetLinkStr() ) ) return WorkStr2;
    // Empty items are merged and a trailing comma is added, so the last item is also found by
    // indexOf.
    int  n=0,i,p;WorkStr = StringReplace(WorkStr+",",",,",",",true);
    for( p=0; (i=WorkStr.indexOf(",",p)) >-1; p=i+1 ) {
      if ( n++ == quiz_i ) return WorkStr.substring( p, i );
      // The first item is remembered as the result when quiz_i is out of range.
      if ( n == 1 ) WorkStr2 = WorkStr.substring( p, i );
    }
    return WorkStr2;
  }

  // 置き碁の設定
  public void SetOkiStone( int star ){
  	// Only 2 to 9 stones are placed. Other counts change nothing, not even the side to move.
  	if ( star < 2||star > 9 ) return;
    // Table row 0 is for 19, row 1 for 13, and row 2 for every other size.
    int p = BanSize == 19?0 :BanSize == 13?1 :2;
    int[][] 原始碁石 = {{100,340,352,88,220,94,346,214,226}// 19路
                ,{94,214,220,88,154,91,217,151,157} // 13路
                ,{70,150,154,66,110,68,152,108,112}};// その他
    AddOki( 原始碁石[p][0] );
    AddOki( 原始碁石[p][1] );
    if ( star > 2 ) AddOki( 原始碁石[p][2] );
    if ( star > 3 ) AddOki( 原始碁石[p][3] );
    // Odd counts use the entry at index 4. Even counts skip it and use the pairs at 5-6 and 7-8.
    if ( star > 4 )
      if ( star % 2  > 0 ) {// 5,7,9子
        AddOki( 原始碁石[p][4] );
        if ( star > 5 ) {
          AddOki( 原始碁石[p][5] );
          AddOki( 原始碁石[p][6] );
        }
        if ( star > 7 ) {
          AddOki( 原始碁石[p][7] );
          AddOki( 原始碁石[p][8] );
        }
      } else {// 6,8子
        if ( star > 5 ) {
          AddOki( 原始碁石[p][5] );
          AddOki( 原始碁石[p][6] );
        }
        if ( star > 7 ) {
          AddOki( 原始碁石[p][7] );
          AddOki( 原始碁石[p][8] );
        }
      }

    // With handicap stones, white plays first.
    KuroSaki = RootKuroSaki = false;
  }

  public void AddOki( int pos ) {
    // Every counter is set to the new stone count, so this is meant only before any move is
    // recorded.
    Tekazu = Haiti = RootHaiti = AllMoves = ++Tekazu;
    HaitiIsKuro[ Haiti ] = true;
    ((KifuNode)LeafNode.elementAt( 0 )).pos++;
    MovePos[ Haiti ] = pos; CD[ pos ] = 1;
  }

}
