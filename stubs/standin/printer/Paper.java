// Stand-in paper of the printer stand-ins (no printer can be had here): collects the printed text line by line and writes each line to standard output.
package standin.printer;

/**
 * The printed lines go to standard output with a prefix naming the printer, e.g. "[device printer] 合计: 12.00".
 */
public class Paper {
    private final String prefix;
    private final StringBuilder line = new StringBuilder();
    private final StringBuilder printed = new StringBuilder();

    public Paper(String prefix) {
        this.prefix = prefix;
    }

    /** Prints text; each '\n' ends a line, '\r' is dropped. */
    public synchronized void text(String text) {
        if (text == null) return;
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                newLine();
            } else if (c != '\r') {
                line.append(c);
            }
        }
    }

    /** Moves the print position to a column (one column per ASCII character, two per wide character). */
    public synchronized void column(int col) {
        int width = width(line);
        if (width >= col) line.append(' ');
        for (int i = width; i < col; i++) line.append(' ');
    }

    /** Columns taken on the current line. */
    public synchronized int width() {
        return width(line);
    }

    /** Prints the current line and feeds n lines in all (ESC d n): a pending line counts as the first. */
    public synchronized void feed(int n) {
        if (line.length() > 0) {
            newLine();
            n--;
        }
        for (int i = 0; i < n; i++) newLine();
    }

    /** Ends the current line, if any. */
    public synchronized void endLine() {
        if (line.length() > 0) newLine();
    }

    public synchronized void cut() {
        endLine();
        out("-------- 切纸 --------");
    }

    /** Everything printed so far, one line each. */
    public synchronized String printed() {
        return printed.toString();
    }

    private void newLine() {
        out(line.toString().replaceAll("\\s+$", ""));
        line.setLength(0);
    }

    private void out(String s) {
        printed.append(s).append('\n');
        System.out.println(prefix + " " + s);
    }

    private static int width(CharSequence s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += s.charAt(i) < 0x2E80 ? 1 : 2;
        return w;
    }
}
