package ValleLor;
import java.util.Vector;

public class BlackWhite {

    int BanSize;                                    // 碁盤の大きさ
    int Tekazu;                                     // 手数
    int Haiti;                                      // 配石数
    int RootHaiti;                                  // 配石数
    boolean RootKuroSaki;                         // 初手黒か？
    int LastIndex;
    int AllMoves;                                   // 最終手尾数
    int StartNum = 1;                               // 開始手数（手数表示）
    int NodeIdNum;                                  // ノードIDの最大値
    int MoveIdNum;
    boolean OldXml;                                 // 旧xmlフォーマット
    int[] MovePos = new int[500];                   // 手順データ
    int YonCount;

    String XmlKifu;                                     
    String KifuTree;
    String StartShow;
    boolean[] HaitiIsKuro = new boolean[362];       // 黒？白？

    // 盤上の石（1:黒, 5:白）
    int[] CD = new int[441];

    // 次の手は黒?
	boolean KuroSaki;

	static final char[] KifuTbl = {'t', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
        'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't'};

    // SGFファイル読み込みデータ領域
    String WorkStr;
    int ParaIndex;
    int NodeCount;
    int CurrentNode;
    int CurrentNodeId;
    Vector LeafNode = new Vector();
    KifuNode MyNode;
    KifuNode WorkNode;
    KifuMove MyMove;
    String SpaceStr;

    class KifuMove {
        int pos;
        int id;
        int move_time = 0;
        int rest_time = 0;
        String comment;
        String linkstr;
        String markstr;
        String inidata;

        public KifuMove(int cc, int ID, int Move_Time, int REST, String C, String 
            HL, String MK, String DT) {
            pos = cc;
            id = ID;
            move_time = Move_Time;
            rest_time = REST;
            comment = C;
            linkstr = HL;
            markstr = MK;
            inidata = DT;
        }
    }
    class KifuNode {
        int parent;
        int pos;
        int index;
        boolean first_child;
        Vector VecMove = new Vector();

        public KifuNode(int P, int C, int N, boolean Ch) {
            parent = P;
            pos = C;
            index = N;
            first_child = Ch;
            VecMove.addElement(new KifuMove(0, 0, 0, 0, "", "", "", ""));
        }
    }

    public String XmlMainCur1() {
        if (Tekazu == RootHaiti) {
            return "";
        }

        String ret = "\n\n<main>";
        int parentid, i, j = RootHaiti;
        int size;

        MyNode = (KifuNode) LeafNode.elementAt(0);
        // Walks the main line from the setup stones to Tekazu; on a move that differs from
        // MovePos, it switches to the child node branching there and re-checks the same move, so j
        // is stepped back by one.
        while (j < Tekazu) {
            size = MyNode.VecMove.size();
            for (i=1; i<size; i++) {
                MyMove = (KifuMove) MyNode.VecMove.elementAt(i);
                // j is pre-incremented, so MovePos[j] is the move being matched against element i
                // of the current node.
                if (MovePos[++j] == MyMove.pos) {
                    ret += XmlMainGetStr();
                    if (j < Tekazu) {
                        continue;
                    }
                    break;
                }

                // 対応するノードを探す
                parentid = MyNode.index;
                int k;
                // A matching child must hang off the current node right after element i-1 and
                // start with the move actually played at j.
                for (k=NodeCount; k>0; k--) {
                    MyNode = (KifuNode) LeafNode.elementAt(k);
                    if (MyNode.parent == parentid && MyNode.pos == i-1
                        && ((KifuMove) MyNode.VecMove.elementAt(1)).pos == MovePos[j]) {
                        j--;
                        break;
                    }
                }
                // No branch matches the played sequence, so output stops here by forcing the outer
                // loop to end.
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

        // Only valid when the current position lies entirely inside one node: element 1 of that
        // node is the move after the setup stones.
        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        String kifu = "\n\n<main>";
        for (int i=Haiti+1; i<=Tekazu; i++) {
            // Element 0 of every node is a placeholder, so move number Haiti+1 maps to element 1.
            MyMove = (KifuMove) MyNode.VecMove.elementAt(i-Haiti);
            kifu += XmlMainGetStr();
        }

        return kifu + "\n</main>";
    }

    public String XmlMainGetStr() {
        // Positions are encoded as row*21+col; each part is looked up in KifuTbl, e.g. pos 66
        // gives KifuTbl[3] KifuTbl[3] = "cc". Index 0 and 20 both map to 't'.
        String kifu = "\n<move pos=\"" + KifuTbl[MyMove.pos / 21] 
            + KifuTbl[MyMove.pos % 21] + "\" id=\"" 
            + Integer.toString(MyMove.id) + "\"";
        if (MyMove.move_time > 0) {
            kifu += " time=\"" + Integer.toString(MyMove.move_time) + "\"";
        }
        if (MyMove.rest_time > 0) {
            // rest_time is stored at a hundred times the written value; dividing by 100 undoes
            // that scale, e.g. 6000 is written as "60".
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

    public String XmlKifuHead(String next, String gname, String pname) {
        return "<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\n"
            + "<?xml-stylesheet type=\"text/xsl\" href=\"" + pname + "\" ?>\n\n"
            + "<igo>\n\n"
            + "<kifu size=\"" + Integer.toString(BanSize) + "\" next=\""
            + next + "\" name=\"" + gname + "\">";
    }

    public String XmlKifuAll(String gname, String pname) {
        String xmlstr = XmlKifuHead(RootKuroSaki ? "black" : "white", gname, pname);
        xmlstr += XmlInfoStr(false);
        xmlstr += XmlHaitiMoto();
        xmlstr += XmlMainAll();
        xmlstr += XmlSettingStr();
        xmlstr += XmlTreeStr();
        xmlstr += "\n\n</kifu>\n\n</igo>";
        return xmlstr;
    }

    public String XmlCntStr() {
        String kifu = "<kifu size=\"" + Integer.toString(BanSize) + "\">"
            + XmlInfoStr(true) + XmlCntInitStr() + "</kifu>";
        // Every '=' becomes '!' so the result holds no '=' characters.
        return StringReplace(kifu, "=", "!", true);
    }

    public String XmlCntInitStr() {
        String kifu = "";
        // Cells 0..21 are the top border of the 21-wide array, so the scan starts at the first
        // playable cell.
        for (int i=22; i<LastIndex; i++) {
            if (CD[i] > 0) {
                String mv = "";
                mv = mv + KifuTbl[i / 21] + KifuTbl[i % 21];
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
        // Emits the node and its moves, then after each element i recursively emits every node
        // that branches from element i, indenting three spaces per level.
        int parentid = ((KifuNode) LeafNode.elementAt(NodeNum)).index;
        int last = ((KifuNode) LeafNode.elementAt(NodeNum)).VecMove.size() - 1;

        for (i=0; i<=last; i++) {
            MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(NodeNum))
                .VecMove.elementAt(i);
            if (i == 0) {
                XmlKifu += "\n" + SpaceStr + "<node";
                // The root node never writes data, because its moves go into the main element
                // instead.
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
            for (j=1; j<=NodeCount; j++) {
                if (((KifuNode) LeafNode.elementAt(j)).parent == parentid
                    && ((KifuNode) LeafNode.elementAt(j)).pos == i) {
                    SpaceStr += "   ";
                    XmlTreeStr2(j);
                    // Drops the three spaces added before the recursive call, restoring this
                    // level's indent.
                    SpaceStr = SpaceStr.substring(3);
                }
            }
        }
        XmlKifu += "\n" + SpaceStr + "</node>";
    }

    public boolean XmlProp(KifuMove M) {
        WorkStr = "";
        if (!"".equals(M.markstr)) {
            WorkStr += "MK[" + M.markstr + "]";
        }
        if (!"".equals(M.linkstr)) {
            WorkStr += "HL[" + M.linkstr + "]";
        }
        if (!"".equals(M.comment)) {
            // Line breaks in comments are stored as "___" so the data attribute stays on one line.
            WorkStr += "C[" + StringReplace(M.comment, "\n", "___", true) + "]";
        }
        WorkStr += StringReplace(M.inidata, "\n", "", true);
        return !"".equals(WorkStr);
    }

    public int XmlReadKifu(String xml, boolean SetUp) {
        // Order matters: board size and side to move come first because BanDataInit resets the
        // board; setup stones must be read before the main line and tree, which use RootHaiti.
        XmlReadRootInfo(xml);
        MoveIdNum = CheckMoveIdNum(xml);
        ReadKifuInfo(xml);
        XmlReadInit(xml);
        XmlReadMain(xml);
        XmlReadTree(xml);
        if (SetUp) {
            XmlSetSalala();
        }
        KifuFixMain();
        XmlReadFirstMoveProp(xml);
        XmlReadSetting(xml);
        return BanSize;
    }

    /**
     * The loop re-reads LeafNode.size() every time, so nodes added by XmlSetSalala2 are also
     * split.
     */
    public void XmlSetSalala() {
        int i = 0;
        while (i < LeafNode.size()) {
            XmlSetSalala2(i);
            i++;
        }
    }

    /**
     * Splits node i at its first inner element that has children: the moves after that element go
     * into a new node, and the children further down are re-parented onto the new node with their
     * positions shifted.
     */
    public void XmlSetSalala2(int i) {
        int m, n, z;
        MyNode = (KifuNode) LeafNode.elementAt(i);
        int last = MyNode.VecMove.size() - 1;
        for (int startnum=1; startnum<last; startnum++) {
            if (!HasChild(MyNode.index, startnum)) {
                continue;
            }
            LeafNode.addElement(new KifuNode(MyNode.index, startnum, ++NodeCount,
                false));
            WorkNode = (KifuNode) LeafNode.elementAt(LeafNode.size() - 1);
            for (m=startnum+1; m<=last; m++) {
                MyMove = (KifuMove) MyNode.VecMove.elementAt(m);
                WorkNode.VecMove.addElement(new KifuMove(MyMove.pos, MyMove.id, 0, 0,
                    MyMove.comment, MyMove.linkstr, MyMove.markstr,
                    MyMove.inidata));
                // Times stay only on the original node; the copies get zero.
                MyMove.move_time = 0;
                MyMove.rest_time = 0;
            }
            for (m=last-startnum; m>0; m--) {
                MyNode.VecMove.removeElementAt(MyNode.VecMove.size() - 1);
            }
            n = LeafNode.size() - 1;
            for (m=i+1; m<n; m++) {
                z = ((KifuNode) LeafNode.elementAt(m)).parent;
                if (z == MyNode.index
                    && ((KifuNode) LeafNode.elementAt(m)).pos > startnum) {
                    ((KifuNode) LeafNode.elementAt(m)).parent = NodeCount;
                    ((KifuNode) LeafNode.elementAt(m)).pos -= startnum;
                }
            }
            break;
        }
    }

    public void XmlReadFirstMoveProp(String xml) {
        ReadFirstMoveProp(LeafXml.ReadData(xml, "<info", ">"));
    }

    public void XmlReadSetting(String xml) {
        StartNum = StrToIntDef(LeafXml.ReadTagItem(xml, "<setting", "start_number"), 1);
        MoveAhead(StrToIntDef(LeafXml.ReadTagItem(xml, "<setting", "advance_moves"), 0));
        StartShow = LeafXml.ReadTagItem(xml, "<setting", "show_id");
    }

    public void XmlReadRootInfo(String xml) {
        BanSize = StrToIntDef(LeafXml.ReadTagItem(xml, "<kifu", "size"), 19);
        BanDataInit();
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

        // Each entry looks like "B[xy]" or "W[xy]": the colour letter sits two characters before
        // the coordinate. An index of 0 is not accepted, so the string must not start with '['.
        while ((j = str.indexOf("[", i)) > 0) {
            i = j + 1;
            // CcTable results of 0 or less are skipped as invalid coordinates.
            if ((j = CcTable(str.charAt(i), str.charAt(i + 1))) > 0) {
                MovePos[++Haiti] = j;
                CD[j] = str.charAt(i - 2) == 'B' ? 1 : 5;
                HaitiIsKuro[Haiti] = (CD[j] == 1);
            }
        }
        // Reading the setup stones also sets the start of the main line, and the root node's pos
        // records how many stones were placed.
        RootHaiti = Tekazu = AllMoves = Haiti;
        ((KifuNode) LeafNode.elementAt(0)).pos = RootHaiti;
    }

    public boolean MakeLeaf(int cc) {
        // A branch can only be cut at an occupied point, meaning a move already played.
        if (CD[cc] < 1) {
            return false;
        }

        // 同一ノードの同一位置に同じ手があるか？
        int i;
        // Finds the index of the move at cc within the current node; index 1 cannot be split, and
        // neither can a point that already has a child, so both return false.
        for (i=Tekazu-Haiti; i>0; i--) {
            if (MovePos[i + Haiti] == cc) {
                break;
            }
        }
        if (i < 2 || HasChild(CurrentNodeId, i)) {
            return false;
        }

        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        int size = MyNode.VecMove.size();

        NodeCount++;
        // The new node takes elements i..size-1 and hangs off element i-1 of the current node.
        LeafNode.addElement(new KifuNode(MyNode.index, i-1, ++NodeIdNum,
            false));
        KifuNode newnode = (KifuNode) LeafNode.elementAt(LeafNode.size() - 1);
        for (int j=i; j<size; j++) {
            MyMove = (KifuMove) MyNode.VecMove.elementAt(j);
            newnode.VecMove.addElement(new KifuMove(MyMove.pos, MyMove.id,
                MyMove.move_time, MyMove.rest_time, MyMove.comment,
                MyMove.linkstr, MyMove.markstr, MyMove.inidata));
        }
        // Children that branched at or after i now belong to the new node, and their pos is
        // rebased by i-1.
        for (int j=NodeCount-1; j>0; j--) {
            if (((KifuNode)LeafNode.elementAt(j)).parent == MyNode.index
                && ((KifuNode)LeafNode.elementAt(j)).pos >= i) {
                ((KifuNode)LeafNode.elementAt(j)).parent = newnode.index;
                ((KifuNode)LeafNode.elementAt(j)).pos -= (i - 1);
            }
        }

        // Truncates the current node to elements 0..i-1, leaving only what the new node did not
        // take.
        for (int j=size-i; j>0; j--) {
            MyNode.VecMove.removeElementAt(MyNode.VecMove.size() - 1);
        }
        SetNodeMove(CurrentNode, i-1);

        return true;
    }

    public void MakeRootNode() {
        NodeCount = 0;
        NodeIdNum = 0;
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
            startnum = LeafXml.DatEnd;
            WorkStr = LeafXml.Data;
            ((KifuNode) LeafNode.elementAt(0)).VecMove.addElement(new KifuMove(
                LeafXml.ReadProp(WorkStr, "pos") ? CcTable(LeafXml.Data.charAt(0),
                    LeafXml.Data.charAt(1)) : 0, 0, 0,
                    ReadRestTime2(0, ++m % 2 > 0 == KuroSaki,
                    StrToIntDef(LeafXml.ReadPropStr(WorkStr, "rest"), 0)),
                "", "", "", ""));
            MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(m);
            // An id of 0 or a missing id gets a new id taken from MoveIdNum.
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
        int i, j = KifuFixMainTekazu();
        
        AllMoves = Haiti + j;
        // Copies the main-line node's moves into MovePos after the setup stones, e.g. Haiti 2 and
        // j 3 fill MovePos[3..5].
        for (i=j; i>0; i--) {
            MovePos[i + Haiti] = ((KifuMove) ((KifuNode)LeafNode.elementAt(0))
                .VecMove.elementAt(i)).pos;
        }

        // NodeIdNum must be at least the largest node index read, so that nodes created later get
        // unique ids.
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
        // Starts at -1 so the first call numbers the root 0 and adds no new node for it.
        NodeCount = -1;
        ParaIndex = 0;
        // The old format puts moves as a data attribute on leaf elements and is parsed in SGF
        // style.
        OldXml = (KifuTree.indexOf("<leaf data=\"") > -1);
        XmlReadTree1(-1, RootHaiti);
        return true;
    }

    // XMLファイルからの棋譜ツリー読み込み
    public void XmlReadTree1(int parent, int ms) {
        // ルート以外のノード
        if (++NodeCount > 0) {
            LeafNode.addElement(new KifuNode(parent, ms, NodeCount, false));
            SgfReadNodeData(NodeCount, LeafXml.ReadTagItem(
                KifuTree.substring(ParaIndex), "<node", "data"), true);
        }

        int NewNode = NodeCount;
        int Mindex = 0;

        ParaIndex = KifuTree.indexOf(">", ParaIndex);

        // ルートノード直下の分岐
        if (NewNode == 0) {
            int AltNode;
            // A node element counts as a child here only when it appears before both the next leaf
            // and the next closing node tag.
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
                XmlReadTree1(((KifuNode) LeafNode.elementAt(NewNode)).index, Mindex);
            }
            if ((KS = KifuTree.indexOf("<leaf", ParaIndex)) < 0) {
                return;
            }
            end = KifuTree.indexOf("</node>", ParaIndex);
            if (KS > end) {
                // Seven is the length of "</node>", so parsing resumes just past this node's
                // close.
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
        // Returns the number of moves, not counting the placeholder element 0.
        return --i;
    }

    public boolean IsFinal() {
        return IsFinal(false);
    }

    public boolean IsFinal(boolean checkleaf) {
        if (!checkleaf) {
            return Tekazu == AllMoves;
        }
        return Tekazu == AllMoves && islastleaf();
    }

    public boolean islastleaf() {
        for (int i=NodeCount; i>0; i--) {
            MyNode = (KifuNode) LeafNode.elementAt(i);
            // A child at the current position means play continues in a branch, so this is not the
            // final leaf.
            if (MyNode.parent == CurrentNodeId && MyNode.pos == Tekazu-Haiti) {
                return false;
            }
        }
        return true;
    }

    public int GetMoveNumber(int moveindex) {
        if (CurrentNode == 0) {
            // On the main line the numbering is shifted by StartNum, e.g. StartNum 1, Haiti 0 and
            // index 5 gives 5; in branches the shift is not applied.
            return (StartNum + moveindex - Haiti - 1);
        }
        else {
            return (moveindex - Haiti);
        }
    }

    public int GetNextPos() {
        return (Tekazu < AllMoves) ? MovePos[Tekazu + 1] : 0;
    }
}
