// Stand-in for the ZBar QR scanner library (bertsir zbarLibary): the result of one scan.
package cn.bertsir.zbar.Qr;

public class ScanResult {

    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
