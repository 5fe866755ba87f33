/*
 * Collects static string helpers: placeholder substitution, blank checks that also treat "null" or
 * "-" as empty, exception and stack-trace text, comma list conversion, random numeric ids, Blob
 * conversion, GZIP of text and a JSON pretty-printer. The methods keep no state between calls.
 * Several build on each other: replacePlaceHolder calls removeNewLine, cleanNull calls isBlank,
 * and commaSeparatedString and the counted overload call deleteLastChar.
 */
package leb.util.common;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.sql.rowset.serial.SerialBlob;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.text.StrSubstitutor;

public class StringUtil {

    /**
     * Text that isBlank counts as blank, compared case-insensitively after trimming.
     */
    private final static String NULL_STRING = "null";

    /**
     * Newlines and tabs are turned into spaces before StrSubstitutor replaces each
     * prefix-key-suffix placeholder with its map value; a null source gives null.
     */
    public static String replacePlaceHolder(Map properties, String placeHolderPrefix, String placeHolderSuffix, String source) {
        if (source != null) {
            source = removeNewLine(source);
            StrSubstitutor sub = new StrSubstitutor(properties, placeHolderPrefix, placeHolderSuffix);
            return sub.replace(source);
        } else {
            return null;
        }
    }

    public static String prettyPrintExceptionMessage(String message, Exception e) {
        String exceptionMessage = e.getMessage();
        String rootCauseMessage = ExceptionUtils.getRootCauseMessage(e);

        // A root-cause message already carrying the "(root cause)" marker is blanked so the marker
        // is not repeated in the output.
        if (rootCauseMessage.contains("(root cause)")) {
            rootCauseMessage = "";
        }

        return exceptionMessage + "\n" + " <p>(root cause)<p>" + "\n" + rootCauseMessage;
    }

    /**
     * Prints the trace to standard error as well, then captures the same trace as a string and
     * re-decodes it through newKrString.
     */
    public static String getStackTrace(Exception e) {
        e.printStackTrace();
        String result = null;

        StringWriter stw = new StringWriter();
        PrintWriter pw = new PrintWriter(stw);

        e.printStackTrace(pw);
        result = newKrString(stw.toString());
        IOUtils.closeQuietly(stw);
        IOUtils.closeQuietly(pw);

        return result;
    }

    public static String byteArrayToKrString(ByteArrayOutputStream stream) {
        try {
            return stream.toString("EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return stream.toString();
        }
    }

    /**
     * Encodes str with the platform default charset and decodes those bytes as EUC-KR; str is
     * returned unchanged if EUC-KR is unsupported.
     */
    public static String newKrString(String str) {
        try {
            return new String(str.getBytes(), "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static boolean isBlank(String source) {
        // True for null, whitespace-only or "null" in any case after trimming; for example " NULL
        // " gives true.
        if ((source != null && NULL_STRING.equalsIgnoreCase(source.trim())) || StringUtils.isBlank(source)) {
            return true;
        } else {
            return false;
        }
    }

    public static String cleanNull(String source) {
        if (isBlank(source)) {
            return "";
        } else {
            return source;
        }
    }

    /**
     * A missing request parameter yields "" instead of null.
     */
    public static String getCleanParameter(String name, HttpServletRequest request) {
        return cleanNull(request.getParameter(name));
    }

    public static boolean isNothing(String source) {
        // Same as isBlank, but with "-" as the placeholder instead of "null".
        if ((source != null && "-".equalsIgnoreCase(source.trim())) || StringUtils.isBlank(source)) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeNewLine(String in) {
        // Each \r, \n or tab becomes one space, so "\r\n" becomes two spaces because \r matches
        // first.
        return in.replaceAll("(\\r|\\n|\\r\\n|\t)", " ");
    }

    public static List<String> commaSequenceToList(String commaSequence) {
        List<String> result = new ArrayList<String>();

        // split drops trailing empty pieces, so "a, b,,c" gives [a, b, "", c] while "a,b," gives
        // [a, b].
        for (String sec : commaSequence.split(",")) {
            result.add(sec.trim());
        }

        return result;
    }

    public static String generateRandomId(int size) {
        // For size 3, min is 100 and max is 999, so nextInt(900) + 100 yields 100 to 999; size 1
        // yields 1 to 9.
        int min = (int) Math.pow(10, (size - 1));
        int max = (int) Math.pow(10, size) - 1;
        Random rand = new Random();

        return String.valueOf(rand.nextInt((max - min) + 1) + min);
    }

    /**
     * Lowercase substrings that containsError looks for in a lowercased copy, so "ERROR" and
     * "NullPointerException" both match.
     */
    private static String ERR_PATTERN_ERROR = "error";
    private static String ERR_PATTERN_EXCEPTION = "exception";

    public static boolean containsError(String source) {
        if (source != null) {
            String temp = source.toLowerCase();
            if (temp.contains(ERR_PATTERN_ERROR) || temp.contains(ERR_PATTERN_EXCEPTION)) {
                return true;
            }

            return false;
        }

        return false;

    }

    public static String[] toArray(String... values) {
        return values;
    }

    public static String deleteLastChar(String source) {
        if (source.length() > 0) {
            return source.substring(0, source.length() - 1);
        }

        return source;
    }

    /**
     * Removes up to number trailing characters; once the string is empty, further passes leave it
     * empty.
     */
    public static String deleteLastChar(String source, int number) {
        for (int i = 0; i < number; i++) {
            source = deleteLastChar(source);
        }

        return source;
    }

    /**
     * Only null and exactly "-" map to "0"; "" and " - " come back unchanged.
     */
    public static String dashToZero(String source) {
        if (source == null)
            return "0";

        if (source.equals("-"))
            return "0";

        return source;
    }

    /**
     * For example, format "000" with 7 gives "007".
     */
    public static String decimalFormat(String format, int number) {
        DecimalFormat decimal = new DecimalFormat(format);

        return decimal.format(number);
    }

    /**
     * ["a","b"] builds "a,b," and the trailing comma is then removed; an empty list gives "".
     */
    public static String commaSeparatedString(List<String> source) {
        StringBuilder builder = new StringBuilder();

        for (String item : source) {
            builder.append(item).append(",");
        }

        return deleteLastChar(builder.toString());
    }

    public static byte[] blobToBinary(Blob blobData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            InputStream in = blobData.getBinaryStream();
            int n = 0;
            // Copies 1024-byte chunks until read returns -1; on an SQL or I/O error the trace is
            // printed and the bytes copied so far are returned.
            while ((n = in.read(buf)) >= 0) {
                baos.write(buf, 0, n);
            }
            in.close();
            baos.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();

    }

    /**
     * Returns null, after printing the trace, if SerialBlob rejects the data.
     */
    public static Blob binaryToBlob(byte[] byteData) {
        Blob blob = null;
        try {
            blob = new SerialBlob(byteData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return blob;
    }

    public static byte[] gzip(String source) {
        // Uses the platform default charset, the same one ungzip's InputStreamReader decodes with.
        byte[] sourceByte = source.getBytes();

        BufferedOutputStream out = null;
        java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();

        try {
            // gzip
            out = new BufferedOutputStream(new GZIPOutputStream(bout));
            out.write(sourceByte);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing out flushes its buffer and finishes the GZIP trailer; bout.toByteArray below
            // must run after this to get a complete stream.
            IOUtils.closeQuietly(out);
        }

        return bout.toByteArray();
    }

    public static String ungzip(byte[] source) {
        BufferedReader in = null;
        StringBuilder buff = new StringBuilder();

        try {
            in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(source))));

            // Rejoins the lines with StringConsts.NEW_LINE, whatever their original terminators
            // were; deleteCharAt then drops the character after the last line, and with no lines
            // read it throws StringIndexOutOfBoundsException.
            while (in.ready()) {
                buff.append(in.readLine()).append(StringConsts.NEW_LINE);
            }

            buff.deleteCharAt(buff.length() - 1);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(in);
        }

        return buff.toString();
    }

    /**
     * Reindents JSON text one tab per nesting level. Braces and brackets open or close a line,
     * commas end one, quoted strings are copied whole except that literal \t sequences are
     * removed, and '|' outside quotes becomes ','. For example {"a":1,"b":[2]} becomes {, tab
     * "a":1,, tab "b":[, two tabs 2, tab ], } on separate lines.
     */
    public static String jsonStrFix(String jstr) {
        String jsonFix = "";
        int level = 0;

        for (int i = 0; i < jstr.length(); i++) {
            char ch = jstr.charAt(i);
            if (ch == '\"') {
                int j = jstr.indexOf('\"', i + 1);
                // Skips quotes preceded by an odd run of backslashes so that \" inside a string
                // does not end it.
                while (j > 0 && isEscapedQuote(jstr, j)) {
                    j = jstr.indexOf('\"', j + 1);
                }
                jsonFix += jstr.substring(i, j + 1).replace("\\t", "");
                i = j;
                continue;
            }

            if (ch == '{' || ch == '[') {
                jsonFix += ch;
                jsonFix += '\n';
                level++;
                for (int t = 0; t < level; t++) {
                    jsonFix += '\t';
                }
                continue;
            }

            if (ch == '}' || ch == ']') {
                jsonFix += '\n';
                level--;
                for (int t = 0; t < level; t++) {
                    jsonFix += '\t';
                }
                jsonFix += ch;
                continue;
            }

            if (ch == ',') {
                jsonFix += ch;
                jsonFix += '\n';
                for (int t = 0; t < level; t++) {
                    jsonFix += '\t';
                }
                continue;
            }

            if (ch == '|') {
                jsonFix += ',';
            } else {
                jsonFix += ch;
            }
        }

        return jsonFix;
    }

    /**
     * Counts backslashes directly before pos; with one the quote is escaped, but with two they
     * escape each other and the quote is not.
     */
    private static boolean isEscapedQuote(String source, int pos) {
        int count = 0;
        for (int k = pos - 1; k >= 0 && source.charAt(k) == '\\'; k--) {
            count++;
        }
        return count % 2 == 1;
    }
}
