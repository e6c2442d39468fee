// The library's example: opens the SGF record named on the command line with a new BlackWhite,
// steps to the end of its main line, and prints the variation tree and the text board.
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import ValleLor.BlackWhite;

public class ShowRecord {
	public static void main(String[] args) throws Exception {
		BlackWhite Kifu = new BlackWhite();
		// The file is decoded as UTF-8; false reads every variation, not only the main line.
		Kifu.SgfReadKifu(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"), false);
		while (!Kifu.IsFinal()) Kifu.MoveAhead(1);
		// UTF-8 output keeps the board's box-drawing and full-width characters intact whatever the
		// platform default is.
		PrintStream Out = new PrintStream(System.out, true, "UTF-8");
		Out.println(Kifu.GetTreeStr());
		Out.println(Kifu.TextGobanStr(100, false, false, false));
	}
}
