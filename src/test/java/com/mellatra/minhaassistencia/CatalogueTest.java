package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseStandIns;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.AnunciosActivity;
import com.mellatra.minhaassistencia.activity.CadastrarClienteActivity;
import com.mellatra.minhaassistencia.activity.CadastrarProdutoActivity;
import com.mellatra.minhaassistencia.activity.CadastrarServicoActivity;
import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.PromocaoActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Client;
import app.model.Service;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    static final String SHOP = "Loja-1";

    /** The session an administrator's sign-in leaves: the shop key in the preferences and the statics. */
    @Before
    public void reset() {
        FirebaseStandIns.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit().putString("Identificador estabelecimento", SHOP).commit();
        AppConstants.chaveAssistencia = SHOP;
        AppConstants.sincronizar();
        Sessao.nivelAcesso = "administrador";
        Sessao.proprietario = true;
        Sessao.hasVendas = false;
        Sessao.sincronizar();
    }

    static DatabaseReference shop() {
        return FirebaseDatabase.getInstance().getReference().child(SHOP);
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        shop().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return out[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View rowButton(ListView list, int row, int id) {
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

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

    static void service(String nome, int posicao) {
        Service s = new Service();
        s.setId("s" + posicao);
        s.setNome(nome);
        s.setDescricao(nome);
        s.setPosicao(posicao);
        s.setValorServico(50.0);
        shop().child("servicosAssistencia").child(nome.toLowerCase()).setValue(s);
    }

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends android.app.Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void clientFormSavesANewClientOnlyWithANameAndAFullPhone() {
        CadastrarClienteActivity form = open(CadastrarClienteActivity.class);

        form.bt_novo_cliente.performClick();
        assertEquals("Informe o nome do cliente", ShadowToast.getTextOfLatestToast());
        form.et_nome_cliente.setText("Maria Souza");
        form.et_celular_cliente.setText("1198765");
        form.bt_novo_cliente.performClick();
        assertEquals("Informe o número de celular do cliente", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(read("clientes").exists());

        form.et_celular_cliente.setText("11987654321");
        form.et_endereco_cliente.setText("Rua A, 10");
        form.bt_novo_cliente.performClick();
        idle();
        assertEquals("Cliente cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot clientes = read("clientes");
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
        assertTrue(form.isFinishing());
        assertEquals(1, read("clientes").getChildrenCount());
        assertEquals("Maria Souza Lima", read("clientes/c1/nome").getValue());
        assertEquals(3L, read("clientes/c1/totalAcessos").getValue());
    }

    @Test
    public void clientListSearchesByNameAndPhoneAndDeleteRemovesTheClientAndItsHistory() {
        client("c1", "Maria Souza", "(11) 98765-4321");
        client("c2", "João Lima", "(21) 91234-5678");
        shop().child("historicoClientes").child("c1").child("a1").setValue("Troca de tela");
        ClientesActivity list = open(ClientesActivity.class);
        assertEquals(2, list.lvClientes.getAdapter().getCount());

        list.searchInput.setText("mar");
        idle();
        assertEquals(1, list.lvClientes.getAdapter().getCount());
        assertEquals("Maria Souza", ((Client) list.lvClientes.getAdapter().getItem(0)).getNome());

        list.phoneCheckBox.performClick();
        list.phoneSearchInput.setText("219");
        idle();
        assertEquals(1, list.lvClientes.getAdapter().getCount());
        assertEquals("João Lima", ((Client) list.lvClientes.getAdapter().getItem(0)).getNome());

        list.clearButton.performClick();
        list.nameCheckBox.performClick();
        idle();
        assertEquals(2, list.lvClientes.getAdapter().getCount());
        int maria = "Maria Souza".equals(((Client) list.lvClientes.getAdapter().getItem(0)).getNome()) ? 0 : 1;
        rowButton(list.lvClientes, maria, R.id.iv_excluir_cliente).performClick();
        confirmLatestDialog();

        assertEquals("Cliente removido com sucesso", ShadowToast.getTextOfLatestToast());
        assertFalse(read("clientes/c1").exists());
        assertFalse(read("historicoClientes/c1").exists());
        assertTrue(read("clientes/c2").exists());
        assertEquals(1, list.lvClientes.getAdapter().getCount());
    }

    @Test
    public void productFormSavesUnderTheCleanedNameAndRefusesAZeroQuantity() {
        CadastrarProdutoActivity form = open(CadastrarProdutoActivity.class);
        form.campoNome.setText("Capa (azul)");
        form.campoDescricao.setText("Capa de silicone");
        form.campoPosicao.setText("2");
        form.campoValor.setText("35.5");
        form.campoQuantidade.setText("0");
        form.campoAlertaQtd.setText("1");
        form.bt_cadastrar_produto.performClick();
        idle();
        assertEquals("Informe nome, descrição, posição, valor, quantidade e o número para alerta da quantidade do produto",
                ShadowToast.getTextOfLatestToast());
        assertFalse(read("produtos").exists());

        form.campoQuantidade.setText("4");
        form.bt_cadastrar_produto.performClick();
        idle();
        assertEquals("Produto cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = read("produtos/capa-azul-");
        assertEquals("Capa -azul-", stored.child("nome").getValue());
        assertEquals(35.5, ((Number) stored.child("valor").getValue()).doubleValue(), 0.001);
        assertEquals(4L, stored.child("quantidade").getValue());
        assertEquals(0.0, ((Number) stored.child("custo").getValue()).doubleValue(), 0.001);
        assertEquals(false, stored.child("foto").getValue());
    }

    @Test
    public void servicesScreenOpensTheFormThatSavesAVariableValueServiceShownInTheList() {
        ServicosEPrecosActivity services = open(ServicosEPrecosActivity.class);
        services.btSalvarServico.performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(CadastrarServicoActivity.class.getName(), next.getComponent().getClassName());

        CadastrarServicoActivity form = open(CadastrarServicoActivity.class, next);
        form.nameInput.setText("Troca (tela)");
        form.descriptionInput.setText("Troca da tela");
        form.positionInput.setText("1");
        form.costInput.setText("40");
        form.variableValueCheck.performClick();
        assertFalse(form.priceInput.isEnabled());
        form.saveButton.performClick();
        idle();

        assertEquals("Serviço cadastrado", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = read("servicosAssistencia/troca>tela");
        assertEquals("Troca  > tela", stored.child("nome").getValue());
        assertEquals(0.0, ((Number) stored.child("valorServico").getValue()).doubleValue(), 0.001);
        assertEquals(40.0, ((Number) stored.child("custoServico").getValue()).doubleValue(), 0.001);
        assertEquals(true, stored.child("valorVariavel").getValue());
        assertEquals(1, services.lvServicos.getAdapter().getCount());
    }

    @Test
    public void maintenanceItemIsAddedAndDeleted() {
        ItensParaManutencaoActivity items = open(ItensParaManutencaoActivity.class);
        items.bt_cadastrar_item.performClick();
        assertEquals("Informe o nome do item", ShadowToast.getTextOfLatestToast());
        items.et_nome_item.setText("Celular");
        items.et_descricao_item.setText("Aparelho celular");
        items.bt_cadastrar_item.performClick();
        idle();
        assertEquals("Item cadastrado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, read("itens").getChildrenCount());
        assertEquals(1, items.lista_itens.getAdapter().getCount());

        rowButton(items.lista_itens, 0, R.id.bt_apagar_item_listagem).performClick();
        confirmLatestDialog();
        assertFalse(read("itens").exists());
        assertEquals(0, items.lista_itens.getAdapter().getCount());
    }

    @Test
    public void brandIsAddedAndDeletedAndTheEntryFormCallerGetsBackAfterAdding() {
        MarcasActivity brands = open(MarcasActivity.class);
        brands.et_nome_marca.setText("Samsung");
        brands.bt_cadastrar_marca.performClick();
        idle();
        assertEquals("Marca cadastrada", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = read("marcas").getChildren().iterator().next();
        assertEquals("samsung", stored.child("nomeMinusculo").getValue());
        assertFalse(brands.isFinishing());
        assertEquals(1, brands.lista_marcas.getAdapter().getCount());

        rowButton(brands.lista_marcas, 0, R.id.bt_apagar_marca_listagem).performClick();
        confirmLatestDialog();
        assertFalse(read("marcas").exists());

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
        screen.et_telefone_convenio.setText("119876");
        screen.bt_salvar_convenio.performClick();
        assertEquals("Informe o nome do convênio, o nome do contato e o telefone.", ShadowToast.getTextOfLatestToast());

        screen.et_telefone_convenio.setText("11987654321");
        screen.bt_salvar_convenio.performClick();
        idle();
        assertEquals("Convênio cadastrado com sucesso", ShadowToast.getTextOfLatestToast());
        DataSnapshot stored = read("convenios/Auto Peças-Centro");
        assertEquals("Carlos", stored.child("nomeContato").getValue());
        assertEquals("(11) 98765-4321", stored.child("telefoneContato").getValue());
        assertEquals(1, screen.lv_lista_convenios.getAdapter().getCount());

        // The home screen counts the shop's open orders into the session.
        Sessao.hasVendas = true;
        Sessao.sincronizar();
        shadowOf(screen.lv_lista_convenios).performItemClick(0);
        assertEquals("Atualizar", screen.bt_salvar_convenio.getText().toString());
        screen.et_nome_contato_convenio.setText("Paula");
        screen.bt_salvar_convenio.performClick();
        idle();
        assertEquals("Não é possível atualizar dados de um convênio com atendimentos em aberto na assistência",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Carlos", read("convenios/Auto Peças-Centro/nomeContato").getValue());
    }

    @Test
    public void announcementIsSavedUnderItsCreationDayWithAFullValidityDate() {
        AnunciosActivity screen = open(AnunciosActivity.class);
        screen.etTextoAnuncio.setText("Películas com 10% de desconto");
        screen.etNomeEmpresa.setText("Loja 1");
        screen.etDataValidade.setText("3112");
        screen.btSalvarAnuncio.performClick();
        assertEquals("Informe anúncio e empresa", ShadowToast.getTextOfLatestToast());

        screen.etDataValidade.setText("31122030");
        screen.btSalvarAnuncio.performClick();
        idle();
        assertEquals("Anúncio cadastrado", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        DataSnapshot day = read("anuncios/" + today);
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
        assertEquals(3, screen.options.size());

        screen.promoToggle.performClick();
        assertTrue(screen.accessCountInput.isEnabled());
        screen.accessCountInput.setText("5");
        screen.serviceSpinner.setSelection(1);
        screen.giftSpinner.setSelection(2);
        idle();
        screen.saveButton.performClick();
        idle();

        assertEquals("Promoção iniciada", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        DataSnapshot stored = read("promocao");
        assertEquals(true, stored.child("ativo").getValue());
        assertEquals(5L, stored.child("numeroAcessos").getValue());
        assertEquals("Lavagem", stored.child("servicoPromocao").getValue());
        assertEquals("Polimento", stored.child("servicoBrinde").getValue());
    }

    @Test
    public void promotionFormIsLockedWhileTheShopHasOpenOrders() {
        shop().child("atendimentos").child("a1-101").child("numero").setValue("101");
        PromocaoActivity screen = open(PromocaoActivity.class);
        assertFalse(screen.saveButton.isEnabled());
        assertFalse(screen.promoToggle.isEnabled());
        assertEquals(View.VISIBLE, screen.avisoPromocaoExistente.getVisibility());
    }
}
