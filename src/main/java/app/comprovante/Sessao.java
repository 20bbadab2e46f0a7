package app.comprovante;

import java.util.ArrayList;
import java.util.Date;

import app.model.Agreement;
import app.model.Product;
import app.model.Service;
import config.AppSettings;

/**
 * Session state of the signed-in user. PrincipalListener kind 1 fills the user's fields from the
 * Login record; the catalogue lists and flags are filled by the listeners of ActivityPrincipal.
 * The code reads each value under several names, declared together below; sincronizar() copies
 * the first name of each group to the others, so code that sets a value calls it afterwards.
 */
public class Sessao {

    /** "administrador" or "funcionario" (Login.getNivelAcesso()). */
    public static String nivelAcesso;
    public static String tipoUsuario, perfil, userRole, perfilUsuario;

    /** What an employee may do, e.g. "apenas entrada" or "entrada e saida". */
    public static String restricaoNaEmpresa;
    public static String restricaoFuncionario, permissao, permissaoFuncionario, accessLevel;
    public static String modoRegistro;

    /** The signed-in administrator owns the shop (Login.isProprietario()). */
    public static boolean proprietario;
    public static boolean owner, modoPrincipal, sessaoPrincipal, fullAccess;

    /** Catalogue of products; null until its listener is attached. */
    public static ArrayList<Product> produtos;
    public static ArrayList<Product> products, produtosCadastrados, estoque;

    /** Set when the shop has products. */
    public static boolean productsLoaded;
    public static boolean usaProdutos, produtosAtivos, comProdutos, mostrarProdutos;
    public static boolean withProducts, vendasAtivas;

    /** Set when the shop has agreements. */
    public static boolean hasAgreements;
    public static boolean conveniosAtivos, usaConvenio, usaConvenios, convenioAtivo;
    public static boolean conveniosEnabled;

    /** Agreements (convênios); null until their listener is attached. */
    public static ArrayList<Agreement> convenios;
    public static ArrayList<Agreement> agreements;

    /** Catalogue of services; null until its listener is attached. */
    public static ArrayList<Service> servicos;
    public static ArrayList<Service> services, servicosCadastrados, listaServicos;

    /** Employee names for the spinners, "Selecionar funcionário" first. */
    public static ArrayList<String> funcionarios = new ArrayList<>();
    public static ArrayList<String> employeeNames = funcionarios;
    public static ArrayList<String> usuarios = funcionarios;

    /** Logins of the employees, in the order of funcionarios without its first entry. */
    public static ArrayList<String> idsFuncionarios = new ArrayList<>();
    public static ArrayList<String> employeeLogins = idsFuncionarios;

    /** Name of the signed-in user. */
    public static String nome;
    public static String nomeUsuario, funcionarioLogado, nomeFuncionario;

    /** Login (e-mail) of the signed-in user, also the employee id of the orders. */
    public static String login;
    public static String idFuncionario;

    /** End of the day shown by the screens (today at 23:59:59 unless changed). */
    public static Date dataReferencia;
    public static Date dataFiltro, dataAtual;

    /** Sequential number of the service orders ("contador/numero"). */
    public static long contador;
    public static long numeroAtendimento, numeroSequencial;

    /** Status of the licence ("Em período de avaliação", ...). */
    public static String subscriptionStatus;
    public static String statusLicenca;

    /** Set when there are open service orders. */
    public static boolean hasVendas;
    public static boolean possuiAtendimentos, hasItemsInMaintenance, convenioComAtendimentoAberto;

    public static ArrayList<String> nomesConvenios = new ArrayList<>();
    public static ArrayList<String> codigosConvenios = new ArrayList<>();
    public static boolean convenioCadastrado;
    public static boolean expensesEnabled;
    public static boolean productCostEnabled;
    public static boolean Autenticado;
    public static boolean podeEscolherHistorico;
    public static boolean permissaoLiberada;

    public static String chaveEmpresa;
    public static Object usuarioAtual;
    public static Object atendimentoAtual;
    public static ArrayList cacheClientes;
    public static ArrayList cacheVeiculos;

    protected Sessao() {
    }

    /** Copies each value to the other names of its group. */
    public static void sincronizar() {
        tipoUsuario = perfil = userRole = perfilUsuario = nivelAcesso;
        restricaoFuncionario = permissao = permissaoFuncionario = accessLevel = restricaoNaEmpresa;
        modoRegistro = restricaoNaEmpresa;
        owner = modoPrincipal = sessaoPrincipal = fullAccess = proprietario;
        products = produtosCadastrados = estoque = produtos;
        usaProdutos = produtosAtivos = comProdutos = mostrarProdutos = productsLoaded;
        withProducts = vendasAtivas = podeEscolherHistorico = productsLoaded;
        // The reports read the sales node (and show the product costs) when the shop sells products.
        expensesEnabled = productCostEnabled = productsLoaded;
        AppSettings.usesProducts = productsLoaded;
        conveniosAtivos = usaConvenio = usaConvenios = convenioAtivo = hasAgreements;
        conveniosEnabled = hasAgreements;
        agreements = convenios;
        services = servicosCadastrados = listaServicos = servicos;
        nomeUsuario = funcionarioLogado = nomeFuncionario = nome;
        idFuncionario = login;
        dataFiltro = dataAtual = dataReferencia;
        numeroAtendimento = numeroSequencial = contador;
        statusLicenca = subscriptionStatus;
        possuiAtendimentos = hasItemsInMaintenance = convenioComAtendimentoAberto = hasVendas;
    }
}
