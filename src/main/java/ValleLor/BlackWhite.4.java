package ValleLor;
import java.util.Vector;

public class BlackWhite {

    class KifuMove {
        int pos;
        int id;
        int move_time = 0;
        int rest_time = 0;
        String comment;
        String linkstr;
        String markstr;
        String inidata;

        public KifuMove(int pos, int id, int move_time, int rest_time, String comment, String linkstr, String markstr, String iniset) {
            this.pos = pos;
            this.id = id;
            this.move_time = move_time;
            this.rest_time = rest_time;
            this.comment = comment;
            this.linkstr = linkstr;
            this.markstr = markstr;
            this.inidata = iniset;
        }
    }

    class KifuNode {

        /**
         * parent holds the parent's index value, not its position in LeafNode; VecNodeIndex
         * converts one to the other. A parent of -1 marks the root.
         */
        int parent;
        /**
         * pos is the move offset within the parent node after which this branch splits off.
         */
        int pos;
        int index;
        boolean first_child;
        Vector VecMove = new Vector();

        public KifuNode(int parent, int pos, int index, boolean first_child) {
            this.parent = parent;
            this.pos = pos;
            this.index = index;
            this.first_child = first_child;
            // Every node starts with a placeholder move at index 0, so real moves begin at index 1
            // and size() - 1 is the move count.
            VecMove.addElement(new KifuMove(0, 0, 0, 0, "", "", "", ""));
        }
    }
    int nzFlag;
    boolean oyaMode = true;
    int Tekazu;
    int TreeLines;
    int Haiti;
    int RootHaiti;
    boolean RootKuroSaki;
    int AllMoves;
    int StartNum = 1;
    int NodeIdNum;
    int MoveIdNum;
    int[] MovePos = new int[500];
    String StartShow;
    int[] ChildPos = new int[362];
    int[] CD = new int[441];
    int[] TD = new int[441];
    boolean KuroSaki;
    final static char[] KifuTbl = "tabcdefghijklmnopqrst".toCharArray();
    String MoveMese;
    String WorkStr;
    String TreeStr;
    String TreeInfoStr;
    String SgfTree2;
    int NodeCount;
    int CurrentNode;
    int CurrentNodeId;
    Vector SgfProp = new Vector();
    Vector LeafNode = new Vector();
    KifuNode MyNode;
    KifuNode WorkNode;
    KifuMove MyMove;

    String SpaceStr;

    public boolean RootInput(int p, boolean b, String c) {
        if (b) {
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
        // The move slot is Tekazu - Haiti, the offset of the current move inside the current node.
        // Index 0 is the node's placeholder entry.
        KifuMove MyMv = (KifuMove) ((KifuNode) LeafNode.elementAt(CurrentNode)).VecMove.elementAt(Tekazu - Haiti);
        // Board positions are packed as row * 21 + column. Both parts index KifuTbl, so each must
        // be 0..20. For example, pos 44 gives row 2 and column 2, the letters at KifuTbl[2] twice.
        String p = new StringBuffer().append("").append(KifuTbl[pos / 21]).append(KifuTbl[pos % 21]).toString();
        // The point is first removed from every existing setup list, so one point never appears in
        // both AB and AE lists at once.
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
        if (a.indexOf(p) > -1) {
            // After the coordinate is cut out, the following replacements tidy the leftover
            // separators and drop any setup list that became empty.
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
        // If a list with this tag already exists, the point is appended with a comma. Otherwise a
        // new tag is written at the end.
        String b = LeafXml.ReadData(a, q, "]");
        if (b.length() > 0) {
            a = StringReplace(a, b, new StringBuffer().append(b).append(",").append(p).toString(), false);
        } else {
            a = new StringBuffer().append(a).append(q).append(p).append("]").toString();
        }
        // CD uses 1 for a black stone, 5 for a white stone and 0 for an empty point, matching the
        // cases in moveInput and RootInput.
        CD[pos] = "AB[".equals(q) ? 1 : 5;
        AddCurMark(pos, label);
        MyMv.inidata = a;
        return true;
    }

    public boolean iDel(KifuMove MyMv, String p, int pos) {
        String a = MyMv.inidata;
        String b = LeafXml.ReadData(a, "AE[", "]");
        if (b.length() > 0) {
            a = StringReplace(a, b, new StringBuffer().append(b).append(",").append(p).toString(), false);
        } else {
            a = new StringBuffer().append(a).append("AE[").append(p).append("]").toString();
        }
        CD[pos] = 0;
        AddCurMark(pos, "");
        MyMv.inidata = a;
        return true;
    }

    public boolean HasSame(int pos) {
        if (CurrentNode > 0) {
            int NM;
            MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
            WorkNode = (KifuNode) LeafNode.elementAt(VecNodeIndex(MyNode.parent));
            // The parent's move at MyNode.pos + 1 is the main-line reply to this branch point.
            // Clicking the same point would duplicate it.
            if (((KifuMove) WorkNode.VecMove.elementAt(MyNode.pos + 1)).pos == pos) {
                return true;
            }
            // Sibling branches starting at the same point are also checked through their first
            // real move at index 1. The root at index 0 is skipped.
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
        // TD value 1501 marks a restricted point. nzFlag 0 forbids it outright, and nzFlag 1
        // allows it only next to a stone of the side to move.
        if (TD[pos] == 1501) {
            if (nzFlag == 0) {
                return false;
            }
            int kurow = GetTurn();
            // pos ± 21 and ± 1 are the four neighbours. A point on the outer row or column would
            // read outside CD, so callers must stay within bounds.
            if ((nzFlag == 1) && (CD[pos + 21] != kurow) && (CD[pos - 21] != kurow) && (CD[pos + 1] != kurow) && (CD[pos - 1] != kurow)) {
                return false;
            }
        }
        if (CD[pos] > 0) {
            AddCurMark(pos, label);
            return true;
        }
        // At a node's first move, a move matching an existing sibling or the main line is refused
        // rather than creating a duplicate branch.
        if ((Tekazu == Haiti) && HasSame(pos)) {
            return false;
        }
        MyNode = (KifuNode) LeafNode.elementAt(CurrentNode);
        if (!"".equals(label)) {
            label = new StringBuffer().append(label).append(KifuTbl[pos / 21]).append(KifuTbl[pos % 21]).toString();
        }
        // Playing at the end of the current line extends this node. Anywhere else a new child node
        // is made.
        if (Tekazu == AllMoves) {
            AllMoves++;
            MovePos[Tekazu + 1] = pos;
            MyNode.VecMove.addElement(new KifuMove(pos, ++MoveIdNum, 0, 0, "", "", label, ""));
            MoveAhead(1);
        } else {
            NodeCount++;
            // At the very start of a non-root node, the new node becomes a sibling sharing the
            // same parent and split offset, not a child.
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
            // Haiti must be set before IsNodeKuroSaki and AllMoves, since both depend on the new
            // node's starting move number.
            Haiti = Tekazu;
            KuroSaki = IsNodeKuroSaki(MyNode);
            AllMoves = Haiti + 1;
            MovePos[Tekazu + 1] = pos;
            MoveAhead(1);
        }
        MoveMese = "";
        return true;
    }

    public boolean AnswerClick1(int pos) {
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
        boolean flag1 = Tekazu == AllMoves;
        int last1 = ChildPos[0];
        // With no children and no further moves on this line there is nothing to answer with, so
        // the call reports failure.
        if ((last1 == 0) && flag1) {
            return false;
        }
        RP = flag1 ? last1 : (last1 + 1);
        // RP is drawn from [0..last1-1] at the end of the line and from [0..last1] otherwise; in
        // the second case 0 means follow the main line and k picks ChildPos[k].
        RP = LeafXml.MyRandom(RP); //[0..last] or [0..last-1]
        // At the end of the line ChildPos[RP + 1] is used because there is no main-line option to
        // reserve slot 0 for. For example, last1 = 2 gives RP in 0..1 and reads ChildPos[1] or
        // ChildPos[2].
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

    public void ClickLeaf2(int NM, boolean oya, boolean branch) {
        MyNode = (KifuNode) LeafNode.elementAt(NM);
        CurrentNode = NM;
        CurrentNodeId = MyNode.index;
        Haiti = GetNodeHaiti(MyNode);
        // The placeholder at index 0 is why one is subtracted from the size.
        AllMoves = Haiti + MyNode.VecMove.size() - 1;
        // The node's moves are copied into MovePos after its start offset, replacing whatever line
        // was shown before.
        for (int i = Haiti + 1; i <= AllMoves; i++) {
            MovePos[i] = ((KifuMove) MyNode.VecMove.elementAt(i - Haiti)).pos;
        }
        KuroSaki = IsNodeKuroSaki(MyNode);
        // When oyaMode is off, the view steps back one move before stepping forward again.
        if (!oyaMode) {
            MoveBack(1);
        }
        if (branch) {
            MoveAhead(NextNodeSuu());
        } else {
            MoveAhead(oya ? AllMoves : 1);
        }
    }

    public void SgfReadFirstMoveProp(String s) {
        s = StringReplace(s, ";", "", false);
        // The semicolons were all removed on the previous line, so e is always -1 here and the
        // whole string is used.
        int e = s.indexOf(";"); //最初の着手以外はないはず
        ReadFirstMoveProp((e > 0) ? s.substring(0, e) : s);
    }

    public void ReadFirstMoveProp(String PrStr) {
        MyMove = (KifuMove) ((KifuNode) LeafNode.elementAt(0)).VecMove.elementAt(0);
        if (LeafXml.ReadPropSX(PrStr, "GC")) {
            SgfProp.addElement(new StringBuffer().append("GC[").append(LeafXml.Data).append("]").toString());
            MyMove.comment = LeafXml.Data;
            MoveMese = new StringBuffer().append(MoveMese).append(("".equals(MoveMese)) ? "" : "\n\n").append(LeafXml.Data).toString();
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
        String s = SgfTree2;
        int e1 = s.indexOf(";");
        if (e1 > -1) {
            // The property text is cut at the next node separator, or at a closing parenthesis if
            // that comes first, so later nodes' tags are not read.
            int e2 = s.indexOf(")");
            s = s.substring(0, ((e2 > -1) && (e2 < e1)) ? e2 : e1);
        }
        if (ReadSgfTag(s, "ID[")) {
            MyMove.id = StrToIntDef(WorkStr, 0);
        }
        // Moves without a usable ID get a fresh one from the running counter. This keeps ids
        // nonzero, and SetIdMoves uses id 0 to mean the root.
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

    /**
     * Returns the largest id found in both SGF "ID[...]" and XML id="..." forms, so new ids can
     * continue past it. It returns 0 when none is found.
     */
    public int CheckMoveIdNum(String s) {
        int n, e, i = 0, ep = 0;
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
        s1 = (RootHaiti == 0) ? "" : new StringBuffer().append("   ●○{ init = ").append(Integer.toString(RootHaiti)).append(" } ").toString();
        TreeStr = new StringBuffer().append("@Root").append(s1).append("\n").toString();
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
        for (int i = 0; i <= LM1; i++) {
            if (i == 0) {
                if (NM > 0) {
                    TreeStr = new StringBuffer().append(TreeStr).append(SpaceStr).append("※-------※ { ").append(Integer.toString(NM)).append(" }\n").toString();
                    TreeInfoStr = new StringBuffer().append(TreeInfoStr).append(Integer.toString(NM)).append(",0\n").toString();
                    TreeLines++;
                }
            } else {
                int pos = ((KifuMove) NM1.VecMove.elementAt(i)).pos;
                // Colours alternate by move index. KuroSL decides whether odd indexes are black.
                s1 = ((i % 2) > 0) == KuroSL ? "●" : "○";
                // Only root moves are numbered from StartNum. Coordinates are printed as two-digit
                // row-column pairs.
                TreeStr = new StringBuffer().append(TreeStr).append(SpaceStr).append(s1).append(" (").append(Integer.toString(((NM == 0) ? (i + StartNum - 1) : i))).append(") ").append((pos / 21 > 9) ? "" : "0").append(Integer.toString(pos / 21)).append("-").append((pos % 21 > 9) ? "" : "0").append(Integer.toString(pos % 21)).append(" @").append(Integer.toString(((KifuMove) NM1.VecMove.elementAt(i)).id)).append("\n").toString();
                // TreeInfoStr gets one "node,move" line per TreeStr line. SetTreeIndex relies on
                // the two staying in step.
                TreeInfoStr = new StringBuffer().append(TreeInfoStr).append(Integer.toString(NM)).append(",").append(Integer.toString(i)).append("\n").toString();
                TreeLines++;
            }
            // Children are visited after each move whose index equals their split offset, each
            // indented by seven spaces that are removed on return.
            for (int NM2 = 1; NM2 <= NodeCount; NM2++) {
                if ((((KifuNode) LeafNode.elementAt(NM2)).parent == NM1.index) && (((KifuNode) LeafNode.elementAt(NM2)).pos == i)) {
                    SpaceStr = new StringBuffer().append(SpaceStr).append("       ").toString();
                    TreeStr2(NM2);
                    SpaceStr = SpaceStr.substring(7);
                }
            }
        }
    }

    public boolean HasChild(int pos) {
        if (!oyaMode) {
            // When oyaMode is off, the displayed position is one ahead of the split offset.
            pos--;
        }
        return HasChild(CurrentNodeId, pos - Haiti);
    }

    public boolean HasChild(int parent, int pos) {
        for (int i = NodeCount; i > 0; i--) {
            if (((KifuNode) LeafNode.elementAt(i)).parent == parent && ((KifuNode) LeafNode.elementAt(i)).pos == pos) {
                return true;
            }
        }
        return false;
    }
    
    public int getChild(int parent, int pos) {
        for (int i = NodeCount; i > 0; i--) {
            if (((KifuNode) LeafNode.elementAt(i)).parent == parent && ((KifuNode) LeafNode.elementAt(i)).pos == pos) {
                return i;
            }
        }
        return 0;
    }    
    /**
     * Returns the child index only when exactly one child matches. It returns 0 when there are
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
        if (id == 0) {
            SetNodeMove(0, 0);
            return true;
        }
        // The search goes down to node 0 but skips each node's placeholder, so an id of 0 never
        // matches here.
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
        // This finds line number index of TreeInfoStr. If it is missing or unparseable, NM or pos
        // stays -1 and the call fails.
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
        if ("@@".equals(StartShow)) {
            SetIdMoves(1);
            return;
        }
        int NM, MV, e = StartShow.indexOf(",");
        if (e < 0) {
            // A leading '@' is allowed but optional before a bare id.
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
            // The move must be a real move of the node: at least 1 and below the node's size.
            if ((MV < 1) || (MV >= ((KifuNode) LeafNode.elementAt(NM)).VecMove.size())) {
                return;
            }
            SetNodeMove(NM, MV);
        }
    }

    public boolean SetSearch(String Match) {
        int NM, MV, e = Match.indexOf(",");
        if (e < 0) {
            if (Match.charAt(0) == '@') {
                SetIdMoves(StrToIntDef(Match.substring(1), 0));
            } else {
                MV = StrToIntDef(Match, 0);
                if (CurrentNode == 0) {
                    // On the root, the typed number counts from StartNum, so it is shifted back to
                    // a node offset.
                    MV = MV - StartNum + 1;
                }
                SetNodeMove(0, MV);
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

    public void SetNodeMove(int NM, int ST) {
        int MV, r;
        MyNode = (KifuNode) LeafNode.elementAt(NM);
        KifuNode NM0 = MyNode;
        int[] MovePos2 = new int[500];
        MV = NM0.VecMove.size() - 1;
        int j = 0;
        Vector MovePos3 = new Vector();

        // Moves are collected from the leaf up to the root in reverse order and then reversed into
        // MovePos. Each buffer holds up to 500 entries.
        for (int i = MV; i > 0; i--) {
            MovePos2[j++] = ((KifuMove) NM0.VecMove.elementAt(i)).pos;
        }
        while (NM0.parent != -1) {
            r = NM0.pos;
            NM0 = (KifuNode) LeafNode.elementAt(VecNodeIndex(NM0.parent));
            // Only the parent's moves up to the split offset belong to this line.
            for (int i = r; i > 0; i--) {
                MovePos2[j++] = ((KifuMove) NM0.VecMove.elementAt(i)).pos;
                MovePos3.addElement(((KifuMove) NM0.VecMove.elementAt(i)).inidata);
            }
        }
        r = RootHaiti;
        for (int i = 1; i <= j; i++) {
            MovePos[r + i] = MovePos2[j - i];
        }
        AllMoves = r + j;
        // The setup data of the ancestor moves is passed along so the board before this node can
        // be rebuilt.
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
     * A node's start move number is the sum of the split offsets along its path to the root.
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
        int t1 = GetNodeHaiti(MyNode) - RootHaiti;
        // Side to move alternates with the move count from the root setup. An even distance keeps
        // the root's first player.
        return ((t1 % 2) < 1) == RootKuroSaki;
    }

    public void SetBackParent() {
        KifuNode ln = (KifuNode) LeafNode.elementAt(CurrentNode);
        SetNodeMove(VecNodeIndex(ln.parent), ln.pos + (oyaMode ? 0 : 1));
    }

    public void SetBackMain() {
        SetNodeMove(0, GetRootPos() + (oyaMode ? 0 : 1));
    }
}
