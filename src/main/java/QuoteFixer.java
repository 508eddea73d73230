/**
 * Makes a text safe inside a double-quoted VRML string: a backslash or a double quote would end
 * or break the string, so each is written with a backslash before it.
 */
class QuoteFixer {

  private QuoteFixer() {}

  public static String fix(String text) {
    // Null comes back as null. Example: say "hi" becomes say \"hi\".
    if (text == null) return text;
    StringBuffer result = new StringBuffer();
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\\') result.append('\\');
      result.append(c);
    }
    return result.toString();
  }
}
