package app.comprovante;

import java.util.Calendar;

/**
 * Keys of the shop that is signed in. PrincipalListener kind 1 fills them from the Login record and
 * IdGenerator.init restores them from the preferences. The code reads the shop key under many
 * names, declared together below; sincronizar() copies chaveAssistencia to them.
 */
public class AppConstants {

    public static final String appName = "Minha Assist\u00eancia";

    /** Root key of the shop's data: "<nomeAssistencia>-<numeroAssistencia>", e.g. "Loja-12345678". */
    public static String chaveAssistencia = "";
    public static String idAssistencia = "", idEmpresa = "", companyId = "", accountId = "";
    public static String idUsuario = "", assistenciaId = "", uid = "", empresaId = "";
    public static String idEstabelecimento = "", userId = "", pathBase = "", userNode = "";
    public static String ROOT_NODE = "", databaseRoot = "", businessId = "", emailNomeAssistencia = "";
    public static String USERS_KEY = "", chaveConta = "";

    /** Numeric id of the shop (Login.getIdAssistencia()). */
    public static int numeroAssistencia;

    public static String nomeAssistencia = "";
    public static String establishmentName = "";

    /** History node of the current year: "historico" up to 2023, "historico2024" and so on after. */
    public static String caminhoHistorico = "historico" + (Calendar.getInstance().get(Calendar.YEAR) > 2023 ? Calendar.getInstance().get(Calendar.YEAR) : "");
    public static String historyNode = caminhoHistorico;

    public static String caminhoPagamentos = caminhoHistorico;

    protected AppConstants() {
    }

    /** Copies chaveAssistencia and nomeAssistencia to their other names. */
    public static void sincronizar() {
        idAssistencia = idEmpresa = companyId = accountId = chaveAssistencia;
        idUsuario = assistenciaId = uid = empresaId = chaveAssistencia;
        idEstabelecimento = userId = pathBase = userNode = chaveAssistencia;
        ROOT_NODE = databaseRoot = businessId = emailNomeAssistencia = chaveAssistencia;
        USERS_KEY = chaveConta = chaveAssistencia;
        establishmentName = nomeAssistencia;
    }
}
