/*
 * Scanners that pull delimited values, SGF properties and XML attributes out of strings, plus
 * split, trim, cut and random helpers. Each successful read goes through ReadData, which leaves
 * the value in the shared static Data and its bounds in DatStart and DatEnd. The String wrappers
 * must therefore take Data straight after their boolean call, and any later read overwrites it.
 */
package ValleLor;

//文字列からデータを読み取る補助
public class LeafXml {
	static String Data = "";	// 最後に読み取った値
	static int DatStart;		// Dataの先頭の位置
	static int DatEnd;			// 終わりの記号の直後の位置

	/** fromから探したstartと次のendの間をDataに読む */
	public static boolean ReadData(String s, String start, String end, int from) {
		int i = s.indexOf(start, from);
		if (i < 0) return false;
		// The end is searched only after the whole start marker, so two quotes work as markers;
		// for "a[bc]d" with "[" and "]", i = 1, j = 4, Data is "bc", DatStart 2 and DatEnd 5.
		int j = s.indexOf(end, i + start.length());
		if (j < 0) return false;
		DatStart = i + start.length();
		DatEnd = j + end.length();
		Data = s.substring(DatStart, j);
		return true;
	}

	public static String ReadData(String s, String start, String end) {
		return ReadData(s, start, end, 0) ? Data : "";
	}

	// 名前の一部になる文字か
	static boolean IsNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/** 属性 name="value" */
	public static boolean ReadProp(String s, String name) {
		int i = -1;
		while ((i = s.indexOf(name + "=\"", i + 1)) > -1) {
			// A match with a name character just before it is skipped, so asking for "id" in
			// show_id="3" moves on; the value is read between the next two quotes.
			if (i == 0 || !IsNameChar(s.charAt(i - 1))) return ReadData(s, "\"", "\"", i);
		}
		return false;
	}

	public static String ReadPropStr(String s, String name) {
		return ReadProp(s, name) ? Data : "";
	}

	/** SGFの NAME[value] か、属性 NAME="value" */
	public static boolean ReadPropSX(String s, String name) {
		int i = -1, j;
		while ((i = s.indexOf(name, i + 1)) > -1) {
			// Same boundary rule as ReadProp; if neither "[" nor "=\"" follows, the loop tries the
			// next occurrence.
			if (i > 0 && IsNameChar(s.charAt(i - 1))) continue;
			j = i + name.length();
			if (s.startsWith("[", j)) return ReadData(s, "[", "]", j);
			if (s.startsWith("=\"", j)) return ReadData(s, "\"", "\"", j);
		}
		return false;
	}

	/** fromから探したtagで始まる要素の属性item */
	public static boolean ReadTagItem(String s, String tag, String item, int from) {
		int i = s.indexOf(tag, from);
		if (i < 0) return false;
		int j = s.indexOf(">", i);
		// Only the text from the tag to its next ">", or to the end if there is none, is searched,
		// so a later element's attribute is never returned.
		return ReadProp(s.substring(i, (j < 0) ? s.length() : j), item);
	}

	public static String ReadTagItem(String s, String tag, String item) {
		return ReadTagItem(s, tag, item, 0) ? Data : "";
	}

	/** 先頭と末尾のcを取り除く */
	public static String charTrim(String s, char c) {
		int i = 0, j = s.length();
		while (i < j && s.charAt(i) == c) i++;
		while (j > i && s.charAt(j - 1) == c) j--;
		return s.substring(i, j);
	}

	/** 0からn-1までの乱数 */
	public static int MyRandom(int n) {
		return (int) (Math.random() * n);
	}

	/** sepで区切る（空の項目も残す） */
	public static String[] split(String s, String sep) {
		java.util.Vector Items = new java.util.Vector();
		int i = 0, j;
		// Empty items are kept: "a,,b" gives "a", "", "b", and text without sep gives one item.
		while ((j = s.indexOf(sep, i)) > -1) {
			Items.addElement(s.substring(i, j));
			i = j + sep.length();
		}
		Items.addElement(s.substring(i));
		String[] Result = new String[Items.size()];
		Items.copyInto(Result);
		return Result;
	}

	/** 最初のsepより前の部分 */
	public static String CutWith(String s, String sep) {
		int i = s.indexOf(sep);
		return (i < 0) ? s : s.substring(0, i);
	}

	public static int toInt(String s) {
		return BlackWhite.StrToIntDef(s.trim(), 0);
	}
}
