/*
 * Holds the letters that label variation branches for display.
 */
package ValleLor;

//表示の設定
public class LeafShow {
	static String AbcTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";	// 分岐の文字
}
