package androidx.appcompat.widget;

/**
 * String joins the app's code calls under this name (an app helper that sits under this package
 * name): a(text, number) gives the text followed by the number, so a("0", 5) is "05".
 */
public final class m_2 {

    private m_2() {
    }

    public static String a(String text, int number) {
        return text + number;
    }
}
