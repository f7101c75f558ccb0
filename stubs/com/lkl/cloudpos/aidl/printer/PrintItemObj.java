// Stand-in for the Lakala cloud POS printer's text item (the terminal can't be had here): one line of text with its size and style.
package com.lkl.cloudpos.aidl.printer;

public class PrintItemObj {
    public enum ALIGN {LEFT, CENTER, RIGHT}

    final String text;
    final boolean wrap;

    public PrintItemObj(String text) {
        this(text, 8);
    }

    public PrintItemObj(String text, int fontSize) {
        this(text, fontSize, false);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold) {
        this(text, fontSize, isBold, ALIGN.LEFT);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align) {
        this(text, fontSize, isBold, align, false);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline) {
        this(text, fontSize, isBold, align, isUnderline, true);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap) {
        this(text, fontSize, isBold, align, isUnderline, isWordWrap, 29);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap, int lineHeight) {
        this.text = text;
        this.wrap = isWordWrap;
    }
}
