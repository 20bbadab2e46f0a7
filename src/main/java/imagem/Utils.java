package imagem;

/** Another name of app.util.Utils, whose members it shares. */
public class Utils extends app.util.Utils {
}
