/*
 * Drives the order pickers in Robolectric against the in-memory shop data that the Shop helpers
 * seed and read. It covers the services picker, the products picker, the client lookup and the
 * damage checklist. Each test writes fixtures under the shop node, builds the screen and calls
 * idle() so the database listeners fill the lists. It then taps rows and buttons and checks the
 * shown text, the stock left in the database and the result Intent each screen hands back. Sessao
 * keeps static session state that the screens read and all tests share, so it is set again before
 * every test.
 */
package com.mellatra.minhaassistencia;

import static com.mellatra.minhaassistencia.Shop.editTextIn;
import static com.mellatra.minhaassistencia.Shop.idle;
import static com.mellatra.minhaassistencia.Shop.map;
import static com.mellatra.minhaassistencia.Shop.read;
import static com.mellatra.minhaassistencia.Shop.root;
import static com.mellatra.minhaassistencia.Shop.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AvariasActivity;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.comprovante.Sessao;
import app.model.Client;
import app.model.Product;
import app.model.Service;

/** The screens an order uses to pick services, products, a client and damages. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Runs before every test so that no shop data, login or session list from an earlier test is
     * still present. The Sessao fields are assigned first and Sessao.sincronizar runs last, so
     * that call sees the administrator level and the product list set here.
     */
    @Before
    public void reset() {
        Shop.resetFirebaseAndRememberShop();
        Shop.useShopKeyNameAndNumber();
        Sessao.nivelAcesso = "administrador";
        // This is an empty, non-null list, unlike the null that the stock-return test sets before
        // it lets the home screen start.
        Sessao.produtos = new ArrayList<>();
        Sessao.sincronizar();
    }

    @Test
    public void servicesPickerListsTheShopServicesByPositionAndReturnsTheTappedOnes() {
        // The list is ordered by position, not by insertion order: Limpeza has position 1 and
        // lands at row 0, and Troca de tela lands at row 1.
        saveService("Troca de tela", 2, 150.0, 90.0, false);
        saveService("Limpeza", 1, 50.0, 10.0, false);
        SelecionarServicosActivity screen = Robolectric.buildActivity(SelecionarServicosActivity.class).setup().get();
        // idle() lets the database callbacks deliver both services, and the row count is checked
        // only after that.
        idle();
        assertEquals(2, screen.lvServicos.getCount());
        assertEquals("Limpeza", ((Service) screen.lvServicos.getItemAtPosition(0)).getNome());

        // Picks keep the order in which they were tapped, so row 1 then row 0 gives "Troca de
        // tela, Limpeza". The value is 150 + 50 = 200, shown with a decimal comma as "200,00".
        tap(screen.lvServicos, 1);
        tap(screen.lvServicos, 0);
        assertEquals("Troca de tela, Limpeza", screen.tvServicosSelecionados.getText().toString());
        assertEquals("200,00", screen.tvValorServicos.getText().toString());

        // Confirming returns RESULT_OK and finishes the screen. The cost is summed the same way,
        // 90 + 10 = 100.
        screen.btConfirmarServicos.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Troca de tela, Limpeza", result.getStringExtra("servicosSelecionados"));
        assertEquals(200.0, result.getDoubleExtra("valorCalculado", -1), 0.001);
        assertEquals(100.0, result.getDoubleExtra("custoCalculado", -1), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void servicesPickerSearchDuplicateLongPressAndVariablePrice() {
        // Positions 1 to 5 put these services at rows 0 to 4. Only Reparo de placa has a variable
        // price, and Reparo de placa mãe is a fixed service priced at zero.
        saveService("Troca de tela", 1, 150.0, 90.0, false);
        saveService("Reparo de placa", 2, 0.0, 0.0, true);
        saveService("Bateria extra", 3, 60.0, 20.0, false);
        saveService("Bateria", 4, 100.0, 50.0, false);
        saveService("Reparo de placa mãe", 5, 0.0, 0.0, false);
        SelecionarServicosActivity screen = Robolectric.buildActivity(SelecionarServicosActivity.class).setup().get();
        idle();

        // The search narrows the list by name, so "tela" leaves one row, and that row is now row
        // 0.
        screen.etBuscaServico.setText("tela");
        idle();
        assertEquals(1, screen.lvServicos.getCount());
        tap(screen.lvServicos, 0);
        // A second tap on a row already picked is refused with a toast and adds nothing, so the
        // total stays 150,00 rather than 300,00.
        tap(screen.lvServicos, 0);
        assertEquals("Serviço já selecionado", ShadowToast.getTextOfLatestToast());
        assertEquals("150,00", screen.tvValorServicos.getText().toString());

        // A long press cancels the picked service: the selection text becomes empty and the total
        // drops back to 0,00.
        screen.lvServicos.getOnItemLongClickListener().onItemLongClick(screen.lvServicos, null, 0, 0);
        assertEquals("Serviço cancelado", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.textoServicosSelecionados);
        assertEquals("0,00", screen.tvValorServicos.getText().toString());

        // Clearing the search brings back all five rows in position order, and the row indexes
        // below refer to that full list.
        screen.etBuscaServico.setText("");
        idle();
        // A name inside another selected name is neither refused nor cancelled with it.
        tap(screen.lvServicos, 2);
        // Row 2 is Bateria extra and row 3 is Bateria, so the shorter name is accepted even though
        // it appears inside the longer one.
        tap(screen.lvServicos, 3);
        assertEquals("Bateria extra, Bateria", screen.tvServicosSelecionados.getText().toString());
        // Cancelling row 3 removes only the exact entry Bateria and leaves Bateria extra. Row 2 is
        // cancelled next, so the price case starts from an empty selection.
        longPress(screen.lvServicos, 3);
        assertEquals("Bateria extra", screen.tvServicosSelecionados.getText().toString());
        longPress(screen.lvServicos, 2);

        // The price goes on the service just picked, not on a name that holds it.
        tap(screen.lvServicos, 4);
        // Row 4, the zero-priced Reparo de placa mãe, is picked first, so its name contains the
        // name of the next pick. Row 1 has a variable price, so tapping it opens a dialog that
        // asks for the value.
        tap(screen.lvServicos, 1);
        AlertDialog askValue = (AlertDialog) ShadowDialog.getLatestDialog();
        // The value is typed with a decimal comma, and the positive button applies it to the pick.
        editTextIn(askValue.getWindow().getDecorView()).setText("80,00");
        askValue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The typed price is stored on the entry as <<80.0>> in dot notation. The total is 0 + 80
        // = 80,00.
        assertEquals("Reparo de placa mãe, Reparo de placa<<80.0>>", screen.textoServicosSelecionados);
        assertEquals("80,00", screen.tvValorServicos.getText().toString());
        // The entry still counts as picked even though its stored text now ends with the price
        // suffix.
        tap(screen.lvServicos, 1);
        assertEquals("Serviço já selecionado", ShadowToast.getTextOfLatestToast());
        screen.btConfirmarServicos.performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Only the start of the returned text is checked. valorCalculado is 80 and comes from the
        // typed price alone.
        assertTrue(result.getStringExtra("servicosSelecionados").startsWith("Reparo de placa"));
        assertEquals(80.0, result.getDoubleExtra("valorCalculado", -1), 0.001);
    }

    @Test
    public void productsPickerPlusAndMinusMoveTheStockAndConfirmReturnsTheCart() {
        // The database key "tela" differs from the id "p1", and the stock reads below use the key.
        Product tela = new Product();
        tela.setId("p1");
        tela.setNome("Tela");
        tela.setPosicao(1);
        tela.setQuantidade(5);
        tela.setValor(100.0);
        tela.setCusto(60.0);
        shop().child("produtos").child("tela").setValue(tela);
        SelecionarProdutosActivity screen = Robolectric.buildActivity(SelecionarProdutosActivity.class).setup().get();
        idle();
        assertEquals(1, screen.lvProdutos.getCount());

        // The adapter builds the row view once, and the test clicks its plus and minus buttons
        // directly. The same view is reused after idle().
        View row = screen.adaptadorProdutos.getView(0, null, screen.lvProdutos);
        // Each plus click takes one unit from the stock in the database: two clicks move 5 to 3,
        // and the cart shows Tela(2).
        row.findViewById(R.id.iv_adicionar_produto).performClick();
        row.findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        assertEquals("Tela(2)", screen.tvProdutosSelecionados.getText().toString());
        assertEquals(3, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));

        // A minus click puts one unit back: the stock goes from 3 to 4, and the cart reads
        // Tela(1).
        row.findViewById(R.id.iv_remover_produto).performClick();
        idle();
        assertEquals("Tela(1)", screen.tvProdutosSelecionados.getText().toString());
        assertEquals(4, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));

        // Confirming returns the cart text with value 1 × 100 = 100 and cost 1 × 60 = 60.
        screen.btConfirmarProdutos.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Tela(1)", result.getStringExtra("produtosSelecionados"));
        assertEquals(100.0, result.getDoubleExtra("valorEmProdutos", -1), 0.001);
        assertEquals(60.0, result.getDoubleExtra("custoEmProdutos", -1), 0.001);
    }

    @Test
    public void productsPickerRowShowsOnlyItsOwnCountWhenItsNameBeginsAnother() {
        // saveProduct makes position equal to stock, so Capa (4) is row 0 and Capa X (5) is row 1.
        // Capa is a prefix of Capa X.
        saveProduct("Capa", 4, "111");
        saveProduct("Capa X", 5, "222");
        SelecionarProdutosActivity screen = Robolectric.buildActivity(SelecionarProdutosActivity.class).setup().get();
        idle();
        screen.adaptadorProdutos.getView(1, null, screen.lvProdutos).findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        assertEquals("Capa X(1)", screen.tvProdutosSelecionados.getText().toString());
        // A fresh view for row 0 must show an empty count. The count is matched on the whole name,
        // so Capa's row stays blank even though "Capa X(1)" starts with "Capa".
        View capa = screen.adaptadorProdutos.getView(0, null, screen.lvProdutos);
        assertEquals("Capa", ((TextView) capa.findViewById(R.id.tv_list_nome_produto)).getText().toString());
        assertEquals("", ((TextView) capa.findViewById(R.id.tv_quantidade_produto)).getText().toString());
    }

    @Test
    public void clientLookupSearchesByNameOrPhoneAndReturnsTheTappedClient() {
        saveClient("c1", "Maria Souza", "(11) 98765-4321");
        saveClient("c2", "João Lima", "(21) 91234-5678");
        ConsultarClienteActivity screen = Robolectric.buildActivity(ConsultarClienteActivity.class).setup().get();
        idle();
        assertEquals(2, screen.clientesListView.getCount());

        // The name search matches the lower-case "mar" against a name that begins with a capital
        // letter.
        screen.nomeEditText.setText("mar");
        idle();
        assertEquals(1, screen.clientesListView.getCount());
        assertEquals("Maria Souza", ((Client) screen.clientesListView.getItemAtPosition(0)).getNome());

        // The checkbox moves the search to the phone field, where "21" matches only the second
        // client's number.
        screen.pesquisarTelefoneCheckBox.performClick();
        screen.telefoneEditText.setText("21");
        idle();
        assertEquals(1, screen.clientesListView.getCount());
        assertEquals("João Lima", ((Client) screen.clientesListView.getItemAtPosition(0)).getNome());

        // A tap returns the whole client as a Parcelable extra, and the test checks that its id
        // and name come through.
        tap(screen.clientesListView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Client chosen = shadowOf(screen).getResultIntent().getParcelableExtra("clienteSelecionado");
        assertEquals("c2", chosen.getId());
        assertEquals("João Lima", chosen.getNome());
    }

    @Test
    public void damageChecklistBuildsTheLabelsAndConfirmReturnsThem() {
        // No database fixtures are written and idle() is never called, because this checklist is
        // driven by its checkboxes alone.
        AvariasActivity screen = Robolectric.buildActivity(AvariasActivity.class).setup().get();

        // Labels are added in click order, each as a part name followed by a letter in
        // parentheses, and they are joined by ", ".
        screen.checkCapoA.performClick();
        screen.checkPortaMalasR.performClick();
        screen.retrovisorDirACheckBox.performClick();
        assertEquals("Capô (A), Porta malas (R), Retrovisor dir (A)", screen.textAvarias.getText().toString());
        // Unchecking a box removes only that label and its separator, and the other two stay in
        // order.
        screen.checkCapoA.performClick();
        assertEquals("Porta malas (R), Retrovisor dir (A)", screen.textAvarias.getText().toString());

        screen.btConfirmarAvarias.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Porta malas (R), Retrovisor dir (A)",
                shadowOf(screen).getResultIntent().getStringExtra("avariasSelecionadas"));
    }

    @Test
    public void productsPickerBackAndClearReturnTheTakenItemsToStock() {
        // The home screen's start keeps Sessao.produtos in step with the shop's products.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@loja.example", "segredo1");
        // These are the login record and the licence, settings and promotion nodes that the home
        // screen reads at start. The licence expiry is set to a time in the future.
        root().child("usuarios").child("ana-loja-example").setValue(map("nome", "Ana", "login", "ana@loja.example",
                "nivelAcesso", "administrador", "restricaoNaEmpresa", "", "nomeAssistencia", "Loja",
                "idAssistencia", 1, "habilitado", true, "proprietario", true));
        shop().child("licenca").setValue(map("statusAssinatura", "Em período de avaliação",
                "dataExpiracao", map("time", System.currentTimeMillis() + 864000000L)));
        shop().child("configuracoes").setValue(map("nomeFantasia", "Loja"));
        shop().child("promocao").setValue(map("ativo", false));
        saveProduct("Tela", 5, "789");
        // The empty list set in reset is dropped before sincronizar, which leaves the product list
        // to the home screen start below.
        Sessao.produtos = null;
        Sessao.sincronizar();
        Robolectric.buildActivity(ActivityPrincipal.class).setup();
        idle();

        SelecionarProdutosActivity screen = Robolectric.buildActivity(SelecionarProdutosActivity.class).setup().get();
        idle();
        View row = screen.adaptadorProdutos.getView(0, null, screen.lvProdutos);
        row.findViewById(R.id.iv_adicionar_produto).performClick();
        row.findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        assertEquals(3, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));
        // Back returns RESULT_CANCELED and puts the two taken units back, so the stock rises from
        // 3 to 5.
        screen.btCancelarProdutos.performClick();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(5, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));

        // A new picker is built because the first one was cancelled.
        screen = Robolectric.buildActivity(SelecionarProdutosActivity.class).setup().get();
        idle();
        row = screen.adaptadorProdutos.getView(0, null, screen.lvProdutos);
        row.findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        assertEquals(4, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));
        // Clear empties the cart and returns the one taken unit, so the stock goes from 4 back to
        // 5.
        screen.btLimparProdutos.performClick();
        idle();
        assertEquals("", screen.tvProdutosSelecionados.getText().toString());
        assertEquals(5, (int) read(Shop.KEY, "produtos", "tela", "quantidade").getValue(Integer.class));
    }

    @Test
    public void productsPickerBarcodeScanFindsTheProductOrSaysItIsMissing() {
        saveProduct("Tela", 5, "789");
        saveProduct("Bateria", 2, "123");
        SelecionarProdutosActivity screen = Robolectric.buildActivity(SelecionarProdutosActivity.class).setup().get();
        idle();
        assertEquals(2, screen.lvProdutos.getCount());

        // The barcode button starts a scanner activity for a result, and the test answers it with
        // a SCAN_RESULT extra.
        screen.ibCodigoBarra.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "789"));
        idle();
        // A known code puts the product's name into the search field, which filters the list down
        // to that product.
        assertEquals("Tela", screen.etBuscaProduto.getText().toString());
        assertEquals(1, screen.lvProdutos.getCount());
        assertEquals("Tela", ((Product) screen.lvProdutos.getItemAtPosition(0)).getNome());

        screen.ibCodigoBarra.performClick();
        scan = shadowOf(screen).getNextStartedActivityForResult();
        // An unknown code shows a toast instead of filtering the list.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "000"));
        idle();
        assertEquals("Produto não encontrado", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fixture helper that gives id and name the same value, sets position equal to stock, and uses
     * a fixed value of 100 and cost of 60. The key is the lower-cased name with spaces removed, so
     * "Capa X" is stored as "capax" and "Tela" as "tela", which is the key the stock reads use.
     */
    private static void saveProduct(String name, int stock, String barcode) {
        Product product = new Product();
        product.setId(name);
        product.setNome(name);
        product.setPosicao(stock);
        product.setQuantidade(stock);
        product.setValor(100.0);
        product.setCusto(60.0);
        product.setCodigoDeBarra(barcode);
        shop().child("produtos").child(name.toLowerCase().replaceAll(" ", "")).setValue(product);
    }

    /**
     * Clicks a row by position without a view, so the item click listener receives null as its
     * view. The item id comes from the adapter.
     */
    private static void tap(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /**
     * Calls the long-click listener directly, passing a null view and id 0.
     */
    private static void longPress(android.widget.AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    /**
     * Uses the same key rule as saveProduct, and also stores a lower-cased copy of the name next
     * to the name.
     */
    private static void saveService(String name, int position, double value, double cost, boolean variable) {
        Service service = new Service();
        service.setId(name);
        service.setNome(name);
        service.setNomeEmMinusculo(name.toLowerCase());
        service.setPosicao(position);
        service.setValorServico(value);
        service.setCustoServico(cost);
        service.setValorVariavel(variable);
        shop().child("servicosAssistencia").child(name.toLowerCase().replaceAll(" ", "")).setValue(service);
    }

    /**
     * The second phone and the address are set to empty strings rather than left unset.
     */
    private static void saveClient(String id, String name, String phone) {
        Client client = new Client();
        client.setId(id);
        client.setNome(name);
        client.setCelular(phone);
        client.setCelularDois("");
        client.setEndereco("");
        shop().child("clientes").child(id).setValue(client);
    }
}
