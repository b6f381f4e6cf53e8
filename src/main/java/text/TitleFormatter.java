package text;

/**
 * Formats screen titles: surrounding blanks are dropped and each word starts with a capital
 * letter, e.g. "request an emoji" becomes "Request An Emoji". Null gives an empty string.
 */
public final class TitleFormatter
{

    public static String format(String title)
    {
        if (title == null)
        {
            return "";
        }
        StringBuilder result = new StringBuilder(title.trim());
        boolean wordStart = true;
        for (int i = 0; i < result.length(); i++)
        {
            char c = result.charAt(i);
            if (wordStart && Character.isLetter(c))
            {
                result.setCharAt(i, Character.toUpperCase(c));
            }
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
