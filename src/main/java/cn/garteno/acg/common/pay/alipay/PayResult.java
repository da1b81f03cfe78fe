package cn.garteno.acg.common.pay.alipay;

/**
 * The result string of Alipay's PayTask.pay, in its form
 * "resultStatus={9000};memo={...};result={...}", split into its fields.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;
    private final String rawResult;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /** Splits the raw result into its fields (the constructor already does). */
    public void parseResult() {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                resultStatus = valueOf(field, "resultStatus");
            } else if (field.startsWith("result")) {
                result = valueOf(field, "result");
            } else if (field.startsWith("memo")) {
                memo = valueOf(field, "memo");
            }
        }
    }

    /** The text between "key={" and the last "}". */
    private static String valueOf(String field, String key) {
        String prefix = key + "={";
        int end = field.lastIndexOf("}");
        return field.startsWith(prefix) && end >= prefix.length() ? field.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
