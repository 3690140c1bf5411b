// Stand-in for CZXing's CodeResult (me.devilsen.czxing.code), which is not served: a decoded code's
// text and format.
package me.devilsen.czxing.code;

public class CodeResult {

    private final String text;
    private final String format;

    public CodeResult(String text, String format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }
}
