/*
 * Drives the shop's catalogue screens under Robolectric. Each test opens an activity through
 * Shop.open, fills its public fields and clicks its buttons. It then checks the latest toast, the
 * intents the screen started and what was written under the shop's Firebase node through
 * readInShop. Static helpers seed clients, services, products and announcements straight into that
 * node before a screen opens, so the screen lists them on load. The Before method rebuilds the
 * administrator session for every test, and a test that flips Sessao.hasVendas calls
 * Sessao.sincronizar afterwards. Most writes triggered by a click are checked only after a call to
 * idle.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.click;
import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.latestDialog;
import static com.mellatra.minhaassistencia.Shop.open;
import static com.mellatra.minhaassistencia.Shop.readInShop;
import static com.mellatra.minhaassistencia.Shop.rowButton;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.minhaassistencia.activity.AnunciosActivity;
import com.mellatra.minhaassistencia.activity.CadastrarClienteActivity;
import com.mellatra.minhaassistencia.activity.CadastrarProdutoActivity;
import com.mellatra.minhaassistencia.activity.CadastrarServicoActivity;
import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.CortarImagemActivity;
import com.mellatra.minhaassistencia.activity.DefinirMensagemActivity;
import com.mellatra.minhaassistencia.activity.EnviarMensagemClientesActivity;
import com.mellatra.minhaassistencia.activity.HistoricoClienteActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.PromocaoActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;
import com.mellatra.minhaassistencia.activity.TextoPropagandaActivity;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.comprovante.Sessao;
import jxl.Sheet;
import jxl.Workbook;
import app.model.Agreement;
import app.model.Announcement;
import app.model.Client;
import app.model.Product;
import app.model.ServiceOrder;
import app.model.Service;

/**
 * Robolectric runs the activities, dialogs, toasts and started intents on the JVM, so they can be
 * driven and inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Shop key used to build the Firebase Storage path of product photos: assistencias, then this
     * key, then fotosProdutos, then the product id.
     */
    static final String SHOP = Shop.KEY;

    /** The session an administrator's sign-in leaves: the shop key in the preferences and the statics. */
    @Before
    public void reset() throws Exception {
        FileProviderRoots.clear();
        Shop.resetFirebaseAndRememberShop();
        Shop.useShopKey();
        // Sets up an owner with administrator access and no open orders; the agreement tests set
        // hasVendas to true to reach the refusal branches.
        Sessao.nivelAcesso = "administrador";
        Sessao.proprietario = true;
        Sessao.hasVendas = false;
        // Called after the statics are set, the same order the agreement tests follow when they
        // change hasVendas partway through.
        Sessao.sincronizar();
    }

    /**
     * Presses the positive button of the most recent dialog; the delete and send flows here ask
     * for this confirmation before they act.
     */
    static void confirmLatestDialog() {
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Seeds one client under clientes/<id> with the phone stored as passed, so a test can give it
     * formatted or as bare digits; totalAcessos is 3 so the edit test can show that an update
     * keeps it.
     */
    static void client(String id, String nome, String celular) {
        Client c = new Client();
        c.setId(id);
        c.setNome(nome);
        c.setCelular(celular);
        c.setCelularDois("");
        c.setTotalAcessos(3);
        c.setDataHoraEntrada("");
        shop().child("clientes").child(id).setValue(c);
    }

    /**
     * Seeds a service keyed by its lower-cased name, for example Lavagem under
     * servicosAssistencia/lavagem with id s1 and a value of 50.0.
     */
    static void service(String nome, int posicao) {
        Service s = new Service();
        s.setId("s" + posicao);
        s.setNome(nome);
        s.setDescricao(nome);
        s.setPosicao(posicao);
        s.setValorServico(50.0);
        shop().child("servicosAssistencia").child(nome.toLowerCase()).setValue(s);
    }

    @Test
    public void clientFormSavesANewClientOnlyWithANameAndAFullPhone() {
        CadastrarClienteActivity form = open(CadastrarClienteActivity.class);

        // With both fields empty the name check fires first; then a seven-digit phone, 1198765,
        // fails the phone check, and nothing is written under clientes.
        form.bt_novo_cliente.performClick();
        assertEquals("Informe o nome do cliente", ShadowToast.getTextOfLatestToast());
        form.et_nome_cliente.setText("Maria Souza");
        form.et_celular_cliente.setText("1198765");
        form.bt_novo_cliente.performClick();
        assertEquals("Informe o número de celular do cliente", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(readInShop("clientes").exists());

        // Eleven digits pass and are stored formatted, 11987654321 becoming (11) 98765-4321; the
        // generated key doubles as the client's id field, and the name field is cleared
        // afterwards.
        form.et_celular_cliente.setText("11987654321");
        form.et_endereco_cliente.setText("Rua A, 10");
        form.bt_novo_cliente.performClick();
        idle();
        assertEquals("Cliente cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot clientes = readInShop("clientes");
        assertEquals(1, clientes.getChildrenCount());
        DataSnapshot stored = clientes.getChildren().iterator().next();
        assertEquals(stored.getKey(), stored.child("id").getValue());
        assertEquals("Maria Souza", stored.child("nome").getValue());
        assertEquals("(11) 98765-4321", stored.child("celular").getValue());
        assertEquals("Rua A, 10", stored.child("endereco").getValue());
        assertEquals("", form.et_nome_cliente.getText().toString());
    }

    @Test
    public void clientTappedInTheListIsEditedAndUpdatedInPlace() {
        client("c1", "Maria Souza", "(11) 98765-4321");
        ClientesActivity list = open(ClientesActivity.class);

        // Selecting a row turns the action button into the edit entry, and the form it starts
        // shows that client's name and an Atualizar button.
        shadowOf(list.lvClientes).performItemClick(0);
        assertEquals("Editar cliente", list.actionButton.getText().toString());
        list.actionButton.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CadastrarClienteActivity.class.getName(), next.getComponent().getClassName());

        CadastrarClienteActivity form = open(CadastrarClienteActivity.class, next);
        assertEquals("Maria Souza", form.et_nome_cliente.getText().toString());
        assertEquals("Atualizar", form.bt_novo_cliente.getText().toString());
        form.et_nome_cliente.setText("Maria Souza Lima");
        form.bt_novo_cliente.performClick();
        idle();

        assertEquals("Cliente atualizado", ShadowToast.getTextOfLatestToast());
        // An update finishes the form; c1 stays the only client, with the new name written in
        // place.
        assertTrue(form.isFinishing());
        assertEquals(1, readInShop("clientes").getChildrenCount());
        assertEquals("Maria Souza Lima", readInShop("clientes/c1/nome").getValue());
        // Firebase returns whole numbers as Long, hence 3L; the seeded totalAcessos surviving
        // shows the update does not reset that count.
        assertEquals(3L, readInShop("clientes/c1/totalAcessos").getValue());
    }

    @Test
    public void clientListSearchesByNameAndPhoneAndDeleteRemovesTheClientAndItsHistory() {
        client("c1", "Maria Souza", "(11) 98765-4321");
        client("c2", "João Lima", "(21) 91234-5678");
        // A history entry for c1 lets the test show that deleting the client also removes
        // historicoClientes/c1.
        shop().child("historicoClientes").child("c1").child("a1").setValue("Troca de tela");
        ClientesActivity list = open(ClientesActivity.class);
        assertEquals(2, list.lvClientes.getAdapter().getCount());

        list.searchInput.setText("mar");
        idle();
        assertEquals(1, list.lvClientes.getAdapter().getCount());
        assertEquals("Maria Souza", ((Client) list.lvClientes.getAdapter().getItem(0)).getNome());

        list.phoneCheckBox.performClick();
        // 219 is not a substring of the formatted (21) 91234-5678, so this match is made on the
        // phone's digits, 21912345678, which start with 219.
        list.phoneSearchInput.setText("219");
        idle();
        assertEquals(1, list.lvClientes.getAdapter().getCount());
        assertEquals("João Lima", ((Client) list.lvClientes.getAdapter().getItem(0)).getNome());

        // Clearing the search and switching back to the name box brings both clients back.
        list.clearButton.performClick();
        list.nameCheckBox.performClick();
        idle();
        assertEquals(2, list.lvClientes.getAdapter().getCount());
        // The test does not fix the adapter's order, so Maria's row index is looked up before her
        // delete button is pressed.
        int maria = "Maria Souza".equals(((Client) list.lvClientes.getAdapter().getItem(0)).getNome()) ? 0 : 1;
        rowButton(list.lvClientes, maria, R.id.iv_excluir_cliente).performClick();
        confirmLatestDialog();

        assertEquals("Cliente removido com sucesso", ShadowToast.getTextOfLatestToast());
        assertFalse(readInShop("clientes/c1").exists());
        assertFalse(readInShop("historicoClientes/c1").exists());
        assertTrue(readInShop("clientes/c2").exists());
        assertEquals(1, list.lvClientes.getAdapter().getCount());
    }

    @Test
    public void productFormSavesUnderTheCleanedNameAndRefusesAZeroQuantity() {
        CadastrarProdutoActivity form = open(CadastrarProdutoActivity.class);
        // The parentheses come back as hyphens: Capa (azul) is stored under the key capa-azul-
        // with the name Capa -azul-.
        form.campoNome.setText("Capa (azul)");
        form.campoDescricao.setText("Capa de silicone");
        form.campoPosicao.setText("2");
        form.campoValor.setText("35.5");
        // Quantity 0 is refused with the same all-fields message as a missing field, and produtos
        // stays absent.
        form.campoQuantidade.setText("0");
        form.campoAlertaQtd.setText("1");
        form.bt_cadastrar_produto.performClick();
        idle();
        assertEquals("Informe nome, descrição, posição, valor, quantidade e o número para alerta da quantidade do produto",
                ShadowToast.getTextOfLatestToast());
        assertFalse(readInShop("produtos").exists());

        form.campoQuantidade.setText("4");
        form.bt_cadastrar_produto.performClick();
        idle();
        assertEquals("Produto cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = readInShop("produtos/capa-azul-");
        assertEquals("Capa -azul-", stored.child("nome").getValue());
        assertEquals(35.5, ((Number) stored.child("valor").getValue()).doubleValue(), 0.001);
        assertEquals(4L, stored.child("quantidade").getValue());
        // No cost field is filled and custo is stored as 0.0; foto is false because no picture was
        // chosen.
        assertEquals(0.0, ((Number) stored.child("custo").getValue()).doubleValue(), 0.001);
        assertEquals(false, stored.child("foto").getValue());
    }

    @Test
    public void servicesScreenOpensTheFormThatSavesAVariableValueServiceShownInTheList() {
        ServicosEPrecosActivity services = open(ServicosEPrecosActivity.class);
        // The save button on the services screen starts CadastrarServicoActivity, which is then
        // opened with that intent.
        services.btSalvarServico.performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(CadastrarServicoActivity.class.getName(), next.getComponent().getClassName());

        CadastrarServicoActivity form = open(CadastrarServicoActivity.class, next);
        // Troca (tela) is stored under the key troca>tela, while its name becomes Troca  > tela,
        // with two spaces before the >.
        form.nameInput.setText("Troca (tela)");
        form.descriptionInput.setText("Troca da tela");
        form.positionInput.setText("1");
        form.costInput.setText("40");
        // Ticking variable value disables the price input; the stored valorServico is then 0.0
        // while the cost of 40 is kept.
        form.variableValueCheck.performClick();
        assertFalse(form.priceInput.isEnabled());
        form.saveButton.performClick();
        idle();

        assertEquals("Serviço cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = readInShop("servicosAssistencia/troca>tela");
        assertEquals("Troca  > tela", stored.child("nome").getValue());
        assertEquals(0.0, ((Number) stored.child("valorServico").getValue()).doubleValue(), 0.001);
        assertEquals(40.0, ((Number) stored.child("custoServico").getValue()).doubleValue(), 0.001);
        assertEquals(true, stored.child("valorVariavel").getValue());
        // The services screen opened first now lists the saved service, so its list follows the
        // node while the form is in front.
        assertEquals(1, services.lvServicos.getAdapter().getCount());
    }

    @Test
    public void maintenanceItemIsAddedAndDeleted() {
        ItensParaManutencaoActivity items = open(ItensParaManutencaoActivity.class);
        // A click with the name empty only shows a toast; the item is then saved and listed, and
        // deleted again once the dialog is confirmed, which leaves itens absent.
        items.bt_cadastrar_item.performClick();
        assertEquals("Informe o nome do item", ShadowToast.getTextOfLatestToast());
        items.et_nome_item.setText("Celular");
        items.et_descricao_item.setText("Aparelho celular");
        items.bt_cadastrar_item.performClick();
        idle();
        assertEquals("Item cadastrado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, readInShop("itens").getChildrenCount());
        assertEquals(1, items.lista_itens.getAdapter().getCount());

        rowButton(items.lista_itens, 0, R.id.bt_apagar_item_listagem).performClick();
        confirmLatestDialog();
        assertFalse(readInShop("itens").exists());
        assertEquals(0, items.lista_itens.getAdapter().getCount());
    }

    @Test
    public void brandIsAddedAndDeletedAndTheEntryFormCallerGetsBackAfterAdding() {
        MarcasActivity brands = open(MarcasActivity.class);
        brands.et_nome_marca.setText("Samsung");
        brands.bt_cadastrar_marca.performClick();
        idle();
        assertEquals("Marca cadastrada", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = readInShop("marcas").getChildren().iterator().next();
        // The brand is also stored lower-cased in nomeMinusculo, samsung for Samsung.
        assertEquals("samsung", stored.child("nomeMinusculo").getValue());
        // When opened without extras the screen stays open after adding and lists the new brand.
        assertFalse(brands.isFinishing());
        assertEquals(1, brands.lista_marcas.getAdapter().getCount());

        rowButton(brands.lista_marcas, 0, R.id.bt_apagar_marca_listagem).performClick();
        confirmLatestDialog();
        assertFalse(readInShop("marcas").exists());

        // With finalizarActivity true the screen is finishing as soon as the add is clicked,
        // checked before any idle call.
        Intent fromEntry = new Intent(RuntimeEnvironment.getApplication(), MarcasActivity.class)
                .putExtra("finalizarActivity", true);
        MarcasActivity fromEntryForm = open(MarcasActivity.class, fromEntry);
        fromEntryForm.et_nome_marca.setText("Motorola");
        fromEntryForm.bt_cadastrar_marca.performClick();
        assertTrue(fromEntryForm.isFinishing());
    }

    @Test
    public void agreementIsCreatedUnderItsCleanedNameAndItsUpdateIsRefusedWhileOrdersAreOpen() {
        ConvenioActivity screen = open(ConvenioActivity.class);
        screen.et_nome_convenio.setText("Auto Peças/Centro");
        screen.et_nome_contato_convenio.setText("Carlos");
        // A six-digit phone, 119876, is refused with the same message as a missing name or
        // contact.
        screen.et_telefone_convenio.setText("119876");
        screen.bt_salvar_convenio.performClick();
        assertEquals("Informe o nome do convênio, o nome do contato e o telefone.", ShadowToast.getTextOfLatestToast());

        screen.et_telefone_convenio.setText("11987654321");
        screen.bt_salvar_convenio.performClick();
        idle();
        assertEquals("Convênio cadastrado com sucesso", ShadowToast.getTextOfLatestToast());
        // Firebase keys cannot contain a slash, so it is replaced: Auto Peças/Centro is stored as
        // Auto Peças-Centro, and the phone is stored formatted.
        DataSnapshot stored = readInShop("convenios/Auto Peças-Centro");
        assertEquals("Carlos", stored.child("nomeContato").getValue());
        assertEquals("(11) 98765-4321", stored.child("telefoneContato").getValue());
        assertEquals(1, screen.lv_lista_convenios.getAdapter().getCount());

        // The home screen counts the shop's open orders into the session.
        Sessao.hasVendas = true;
        Sessao.sincronizar();
        // Tapping the row loads it into the form in update mode; with hasVendas set the save is
        // refused, and nomeContato keeps Carlos.
        shadowOf(screen.lv_lista_convenios).performItemClick(0);
        assertEquals("Atualizar", screen.bt_salvar_convenio.getText().toString());
        screen.et_nome_contato_convenio.setText("Paula");
        screen.bt_salvar_convenio.performClick();
        idle();
        assertEquals("Não é possível atualizar dados de um convênio com atendimentos em aberto na assistência",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Carlos", readInShop("convenios/Auto Peças-Centro/nomeContato").getValue());
    }

    @Test
    public void announcementIsSavedUnderItsCreationDayWithAFullValidityDate() {
        AnunciosActivity screen = open(AnunciosActivity.class);
        screen.etTextoAnuncio.setText("Películas com 10% de desconto");
        screen.etNomeEmpresa.setText("Loja 1");
        // Four digits, 3112, are not a full date, and the save is refused with the same message as
        // an empty text or company.
        screen.etDataValidade.setText("3112");
        screen.btSalvarAnuncio.performClick();
        assertEquals("Informe anúncio e empresa", ShadowToast.getTextOfLatestToast());

        // Eight digits, 31122030, are stored as 31-12-2030, and the announcement is filed under
        // today's date in dd-MM-yyyy, the format computed below to find it.
        screen.etDataValidade.setText("31122030");
        screen.btSalvarAnuncio.performClick();
        idle();
        assertEquals("Anúncio cadastrado", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        DataSnapshot day = readInShop("anuncios/" + today);
        assertEquals(1, day.getChildrenCount());
        DataSnapshot stored = day.getChildren().iterator().next();
        assertEquals("Películas com 10% de desconto", stored.child("texto").getValue());
        assertEquals("31-12-2030", stored.child("dataValidade").getValue());
        assertEquals(1, screen.listaAnuncios.getAdapter().getCount());
    }

    @Test
    public void promotionStartIsSavedWithTheChosenServices() {
        service("Lavagem", 1);
        service("Polimento", 2);
        PromocaoActivity screen = open(PromocaoActivity.class);
        // Two seeded services give three options, so the spinners hold one entry besides the
        // services; index 1 then picks Lavagem and index 2 picks Polimento.
        assertEquals(3, screen.options.size());

        // The toggle enables the access-count input; the 5 typed here is stored as numeroAcessos
        // and read back as the Long 5L.
        screen.promoToggle.performClick();
        assertTrue(screen.accessCountInput.isEnabled());
        screen.accessCountInput.setText("5");
        screen.serviceSpinner.setSelection(1);
        screen.giftSpinner.setSelection(2);
        idle();
        screen.saveButton.performClick();
        idle();

        assertEquals("Promoção iniciada", ShadowToast.getTextOfLatestToast());
        // Saving starts the promotion with ativo true and finishes the screen.
        assertTrue(screen.isFinishing());
        DataSnapshot stored = readInShop("promocao");
        assertEquals(true, stored.child("ativo").getValue());
        assertEquals(5L, stored.child("numeroAcessos").getValue());
        assertEquals("Lavagem", stored.child("servicoPromocao").getValue());
        assertEquals("Polimento", stored.child("servicoBrinde").getValue());
    }

    @Test
    public void promotionFormIsLockedWhileTheShopHasOpenOrders() {
        // Only a record under atendimentos is seeded while Sessao.hasVendas stays false from
        // reset, and that alone disables the save button and the toggle and shows
        // avisoPromocaoExistente.
        shop().child("atendimentos").child("a1-101").child("numero").setValue("101");
        PromocaoActivity screen = open(PromocaoActivity.class);
        assertFalse(screen.saveButton.isEnabled());
        assertFalse(screen.promoToggle.isEnabled());
        assertEquals(View.VISIBLE, screen.avisoPromocaoExistente.getVisibility());
    }

    @Test
    public void clientHistoryShowsTheClientsHeaderAndOrders() {
        // The client reaches the screen in the intent extra clienteSelecionado, and both orders
        // are seeded under historicoClientes/c1 with keys a101101 and a102102.
        Client c = new Client();
        c.setId("c1");
        c.setNome("Maria Souza");
        c.setCelular("(11) 98765-4321");
        c.setCelularDois("(11) 91111-2222");
        c.setEndereco("Rua A, 10");
        for (String numero : new String[] {"101", "102"}) {
            ServiceOrder order = new ServiceOrder();
            order.setId("a" + numero);
            order.setNumero(numero);
            order.setItemEmManutencao("Celular");
            order.setServicos("Troca de tela");
            order.setHoraEntrada(new Date());
            order.setValorRecebido(150.0);
            order.setDataOrdenacao("2025061" + numero);
            shop().child("historicoClientes").child("c1").child("a" + numero + numero).setValue(order);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoricoClienteActivity.class)
                .putExtra("clienteSelecionado", c);
        HistoricoClienteActivity screen = open(HistoricoClienteActivity.class, intent);

        assertEquals("Maria Souza", screen.tvNome.getText().toString());
        // The two phones are joined with a slash, and the access count shown equals the two seeded
        // orders.
        assertEquals("(11) 98765-4321 / (11) 91111-2222", screen.tvTelefone.getText().toString());
        assertEquals("Rua A, 10", screen.tvEndereco.getText().toString());
        assertEquals("Acessos: 2", screen.tvNumeroAcessos.getText().toString());
        assertEquals(2, screen.listaHistoricoCliente.getAdapter().getCount());
        // The 102 order comes second, after 101, matching both its larger key and its larger
        // dataOrdenacao, 2025061102 against 2025061101.
        assertEquals("102", ((ServiceOrder) screen.listaHistoricoCliente.getAdapter().getItem(1)).getNumero());
    }

    /**
     * Seeds a client whose phone embeds daysAgo, (11) 987612-4321 for 12, and whose last entry is
     * stamped daysAgo days plus one hour before now. With 86400000 ms a day and 3600000 ms an
     * hour, the stamp is always more than daysAgo full days old.
     */
    static void lastVisit(String id, String nome, int daysAgo) {
        client(id, nome, "(11) 9876" + daysAgo + "-4321");
        String when = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L - 3600000L));
        shop().child("clientes").child(id).child("dataHoraEntrada").setValue(when);
    }

    @Test
    public void messageIsSetThenClientsAreListedByDaysSinceTheLastVisitAndOneIsSentAWhatsAppMessage() {
        lastVisit("c1", "Maria Souza", 12);
        lastVisit("c2", "João Lima", 2);
        EnviarMensagemClientesActivity screen = open(EnviarMensagemClientesActivity.class);
        // The message button starts DefinirMensagemActivity for a result with request code 200;
        // the result that form sets is passed back to this screen with receiveResult, after which
        // both clients are listed.
        screen.bt_definir_mensagem.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DefinirMensagemActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(200, request.requestCode);

        DefinirMensagemActivity form = open(DefinirMensagemActivity.class, request.intent);
        form.et_texto_mensagem.setText(" Revisão com 10% de desconto ");
        form.bt_confirmar_mensagem.performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
        assertEquals(2, screen.lv_clientes_enviar_mensagem.getAdapter().getCount());

        // Spinner position 3 sets filter to 10dias, which keeps the 12-day client and drops the
        // 2-day one.
        screen.sp_opcoes_para_ordenacao.setSelection(3);
        idle();
        assertEquals("10dias", screen.filter);
        assertEquals(1, screen.lv_clientes_enviar_mensagem.getAdapter().getCount());
        assertEquals("Maria Souza", ((Client) screen.lv_clientes_enviar_mensagem.getAdapter().getItem(0)).getNome());

        rowButton(screen.lv_clientes_enviar_mensagem, 0, R.id.iv_enviar_mensagem).performClick();
        assertEquals("Preparando WhatsApp para envio da mensagem...", ShadowToast.getTextOfLatestToast());
        Intent whatsApp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        String url = whatsApp.getData().toString();
        // The digits of (11) 987612-4321 with 55 in front give 55119876124321; the text is
        // form-encoded, so spaces become +, ã becomes %C3%A3 and % becomes %25.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=55119876124321&text="));
        assertTrue(url, url.contains("Maria+Souza") && url.contains("Revis%C3%A3o+com+10%25+de+desconto"));
    }

    /**
     * Seeds a product under its lower-cased name without spaces, for example Capa azul under
     * produtos/capaazul, with id p plus the barcode and a value of twice the cost.
     */
    static void product(String nome, String codigo, int quantidade, double custo, boolean foto) {
        Product p = new Product();
        p.setId("p" + codigo);
        p.setNome(nome);
        p.setDescricao(nome);
        p.setCodigoDeBarra(codigo);
        p.setQuantidade(quantidade);
        p.setCusto(custo);
        p.setValor(custo * 2);
        p.setFoto(foto);
        shop().child("produtos").child(nome.toLowerCase().replaceAll(" ", "")).setValue(p);
    }

    /**
     * Types the answer into the latest dialog's edit text and confirms it; the delete checks it
     * against the codigoConfirmacao held by the adapter.
     */
    static void answerWithCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText(code);
        confirmLatestDialog();
    }

    @Test
    public void productsAreSearchedByNameAndBarcodeAndDeletedWithTheTypedCodeWithTheirPhoto() {
        product("Capa azul", "789100", 4, 10.0, true);
        product("Cabo USB", "789200", 2, 5.0, false);
        // The photo's Storage path ends in the product id p789100, so deleting the product is
        // expected to remove the photo too.
        StorageReference photo = FirebaseStorage.getInstance().getReference()
                .child("assistencias").child(SHOP).child("fotosProdutos").child("p789100");
        photo.putBytes(new byte[] {1, 2, 3});
        ProdutosActivity screen = open(ProdutosActivity.class);
        assertEquals(2, screen.servicesList.getAdapter().getCount());

        screen.nameSearchCheck.performClick();
        // Cab matches Cabo USB but not Capa azul.
        screen.nameInput.setText("Cab");
        idle();
        assertEquals(1, screen.servicesList.getAdapter().getCount());
        assertEquals("Cabo USB", ((Product) screen.servicesList.getAdapter().getItem(0)).getNome());

        screen.barcodeSearchCheck.performClick();
        // 7891 matches the barcode 789100 but not 789200.
        screen.barcodeInput.setText("7891");
        idle();
        assertEquals(1, screen.servicesList.getAdapter().getCount());
        assertEquals("Capa azul", ((Product) screen.servicesList.getAdapter().getItem(0)).getNome());

        rowButton(screen.servicesList, 0, R.id.bt_list_remover_produto).performClick();
        // The x prefix makes the answer differ from the code, so the product and its photo stay.
        answerWithCode("x" + screen.productAdapter.codigoConfirmacao);
        assertEquals("Número incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(readInShop("produtos/capaazul").exists());

        rowButton(screen.servicesList, 0, R.id.bt_list_remover_produto).performClick();
        answerWithCode(screen.productAdapter.codigoConfirmacao);
        assertEquals("Produto removido", ShadowToast.getTextOfLatestToast());
        assertFalse(readInShop("produtos/capaazul").exists());
        assertTrue(readInShop("produtos/cabousb").exists());
        // The failed download shows the photo was deleted along with produtos/capaazul, while the
        // other product stays.
        assertFalse(photo.getBytes(1024).isSuccessful());

        // Unticked, the search lists every product again, and its query no longer answers.
        screen.barcodeSearchCheck.performClick();
        // Adding Capa preta after unticking brings the list to two, Cabo USB and Capa preta, with
        // the deleted Capa azul absent.
        product("Capa preta", "789101", 1, 10.0, false);
        idle();
        assertEquals(2, screen.servicesList.getAdapter().getCount());
    }

    @Test
    public void administratorsStockReportIsWrittenAsAnXlsWorkbook() throws Exception {
        product("Capa azul", "789100", 4, 10.0, false);
        product("Cabo USB", "789200", 2, 5.5, false);
        product("Fone", "789300", 0, 30.0, false);
        ProdutosActivity screen = open(ProdutosActivity.class);
        // Menu item 200 writes the report, which is then found by its Estoque - prefix and .xls
        // suffix in the Minha Assistência folder under Downloads.
        shadowOf(screen).clickMenuItem(200);
        idle();

        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Minha Assistência");
        File[] files = dir.listFiles((d, n) -> n.startsWith("Estoque - ") && n.endsWith(".xls"));
        assertEquals(1, files.length);
        // Products start on row 2 below the PRODUTO header, with Cabo USB first although Capa azul
        // was seeded first; amounts use a comma decimal, so 5.5 shows as 5,50.
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        assertEquals("Estoque", sheet.getName());
        assertEquals("PRODUTO", sheet.getCell(0, 1).getContents());
        assertEquals("Cabo USB", sheet.getCell(0, 2).getContents());
        assertEquals("2", sheet.getCell(1, 2).getContents());
        assertEquals("5,50", sheet.getCell(2, 2).getContents());
        assertEquals("Fone", sheet.getCell(0, 4).getContents());
        // 3 matches the three products and 6 the units 4 + 2 + 0; the stock value 51,00 is 4 ×
        // 10.0 + 2 × 5.5 + 0 × 30.0 = 40 + 11 + 0.
        assertEquals("3", sheet.getCell(1, 6).getContents());
        assertEquals("6", sheet.getCell(1, 7).getContents());
        assertEquals("Valor total em estoque R$", sheet.getCell(0, 8).getContents());
        assertEquals("51,00", sheet.getCell(1, 8).getContents());
    }

    @Test
    public void clientsMenuOpensTheAdvertisingTextAndSendsItToTheChosenClient() {
        // The phone is stored as bare digits here and reaches the link as 55 followed by
        // 11987654321.
        client("c1", "Maria Souza", "11987654321");
        ClientesActivity list = open(ClientesActivity.class);
        // Menu item 100 with no row selected only shows a toast; after a row is picked it starts
        // TextoPropagandaActivity for a result with ClientesActivity.requestCode.
        shadowOf(list).clickMenuItem(100);
        assertEquals("Selecione o cliente na lista", ShadowToast.getTextOfLatestToast());

        shadowOf(list.lvClientes).performItemClick(0);
        shadowOf(list).clickMenuItem(100);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TextoPropagandaActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(ClientesActivity.requestCode, request.requestCode);
        // The returned msgPromocao text raises a dialog, and confirming it opens WhatsApp with
        // that text encoded, grátis becoming gr%C3%A1tis.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("msgPromocao", "Lavagem grátis"));
        confirmLatestDialog();

        Intent whatsApp = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        String url = whatsApp.getData().toString();
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));
        assertTrue(url, url.contains("Lavagem+gr%C3%A1tis"));
    }

    @Test
    public void productPhotoFromTheGalleryIsCroppedAndUploadedUnderTheProductId() {
        // With the media permission granted, the gallery button starts a pick request with code
        // 20.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        CadastrarProdutoActivity form = open(CadastrarProdutoActivity.class);
        form.ib_imagem_memoria.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(20, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 300 by 300 JPEG is registered as the content of the picked URI, so the form can read
        // the chosen image.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked image goes to CortarImagemActivity with request code 300; calling
        // statusCropImage with null makes it set a result whose fotoCortada bytes are kept for
        // comparison.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CortarImagemActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(300, crop.requestCode);
        CortarImagemActivity cropper = Robolectric.buildActivity(CortarImagemActivity.class, crop.intent).setup().get();
        cropper.statusCropImage(null);
        byte[] cropped = shadowOf(cropper).getResultIntent().getByteArrayExtra("fotoCortada");
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        form.campoNome.setText("Capa");
        form.campoDescricao.setText("Capa de silicone");
        form.campoPosicao.setText("1");
        form.campoValor.setText("35");
        form.campoQuantidade.setText("4");
        form.campoAlertaQtd.setText("1");
        form.bt_cadastrar_produto.performClick();
        idle();
        Product stored = readInShop("produtos/capa").getValue(Product.class);
        assertTrue(stored.isFoto());
        // The upload is read back from fotosProdutos under the stored product's id, up to 1 << 20
        // = 1,048,576 bytes, and must equal the cropped bytes, with foto true.
        byte[] uploaded = FirebaseStorage.getInstance().getReference().child("assistencias").child(SHOP)
                .child("fotosProdutos").child(stored.getId()).getBytes(1 << 20).getResult();
        assertTrue(Arrays.equals(cropped, uploaded));
    }

    @Test
    public void productTappedInTheListIsUpdatedUnderItsKeyAndKeepsItsIdAndPhoto() {
        product("Capa azul", "789100", 4, 10.0, true);
        ProdutosActivity screen = open(ProdutosActivity.class);
        // With a row selected, the list's save button opens the form in update mode with the name
        // field disabled, so the key capaazul cannot change.
        shadowOf(screen.servicesList).performItemClick(0);
        screen.saveButton.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CadastrarProdutoActivity.class.getName(), next.getComponent().getClassName());

        CadastrarProdutoActivity form = open(CadastrarProdutoActivity.class, next);
        assertFalse(form.campoNome.isEnabled());
        assertEquals("Atualizar produto", form.bt_cadastrar_produto.getText().toString());
        form.campoValor.setText("25");
        form.campoQuantidade.setText("6");
        form.campoAlertaQtd.setText("1");
        form.bt_cadastrar_produto.performClick();
        idle();

        assertEquals("Produto atualizado", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // One product remains under capaazul, with id p789100 and foto still true, so the update
        // keeps the fields the form does not show for editing.
        assertEquals(1, readInShop("produtos").getChildrenCount());
        Product stored = readInShop("produtos/capaazul").getValue(Product.class);
        assertEquals("p789100", stored.getId());
        assertEquals(25.0, stored.getValor(), 0.001);
        assertEquals(6, stored.getQuantidade());
        assertTrue(stored.isFoto());
    }

    @Test
    public void agreementIsDeletedAfterConfirmingButNotWhileTheShopHasOpenOrders() {
        Agreement a = new Agreement();
        a.setId("a1");
        a.setNome("Frota");
        a.setNomeContato("Beto");
        a.setTelefoneContato("(11) 98765-4321");
        a.setDataInicio("01/02/2025 10:00:00");
        // The agreement is seeded under convenios/Frota, the key its name gives.
        shop().child("convenios").child("Frota").setValue(a);
        ConvenioActivity screen = open(ConvenioActivity.class);
        assertEquals(1, screen.lv_lista_convenios.getAdapter().getCount());

        // With hasVendas true the delete button only shows the refusal toast and the record stays;
        // once hasVendas is cleared, confirming the dialog deletes it and empties the list.
        Sessao.hasVendas = true;
        Sessao.sincronizar();
        rowButton(screen.lv_lista_convenios, 0, R.id.bt_apagar_convenio).performClick();
        assertEquals("Não é possível excluir um convênio com itens em manutenção na assistência", ShadowToast.getTextOfLatestToast());
        assertTrue(readInShop("convenios/Frota").exists());

        Sessao.hasVendas = false;
        Sessao.sincronizar();
        rowButton(screen.lv_lista_convenios, 0, R.id.bt_apagar_convenio).performClick();
        confirmLatestDialog();
        assertFalse(readInShop("convenios").exists());
        assertEquals(0, screen.lv_lista_convenios.getAdapter().getCount());
    }

    /**
     * Seeds an announcement under anuncios/<day>/<key> with its id parsed from the key, so
     * 051225103000 becomes the long 51225103000 and loses its leading zero.
     */
    static void announcement(String dia, String key, String texto) {
        Announcement a = new Announcement();
        a.setId(Long.parseLong(key));
        a.setTexto(texto);
        a.setEmpresa("Loja 1");
        a.setDataCriacao(dia);
        a.setDataValidade("31-12-2030");
        shop().child("anuncios").child(dia).child(key).setValue(a);
    }

    @Test
    public void announcementsOfEveryDayAreListedAndOneIsDeletedUnderItsPaddedKey() {
        // The announcements of both days are listed together, and the first row is the 05-12-2025
        // one.
        announcement("05-12-2025", "051225103000", "Películas com 10% de desconto");
        announcement("16-12-2025", "161225090000", "Capas em promoção");
        AnunciosActivity screen = open(AnunciosActivity.class);
        assertEquals(2, screen.listaAnuncios.getAdapter().getCount());
        View first = screen.listaAnuncios.getAdapter().getView(0, null, screen.listaAnuncios);
        assertEquals("Películas com 10% de desconto", ((android.widget.TextView) first.findViewById(R.id.tv_anuncio)).getText().toString());
        assertEquals("Expira: 31-12-2030", ((android.widget.TextView) first.findViewById(R.id.tv_data_validade)).getText().toString());

        // The delete must address the twelve-digit key 051225103000 rather than the eleven digits
        // of the id; removing the day's only child leaves no anuncios/05-12-2025 node, while the
        // other day's entry stays.
        first.findViewById(R.id.bt_excluir_anuncio).performClick();
        confirmLatestDialog();
        assertFalse(readInShop("anuncios/05-12-2025").exists());
        assertTrue(readInShop("anuncios/16-12-2025/161225090000").exists());
        assertEquals(1, screen.listaAnuncios.getAdapter().getCount());
    }
}
