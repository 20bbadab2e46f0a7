/*
 * Lets the user pick products for a selection, showing the chosen list text and running price and
 * cost totals that arrive in the intent extras. onCreate binds the views and reads the extras. It
 * then builds a ProductSelectionAdapter over listaProdutos, handing it the summary text views and
 * starting totals, and wires the buttons, search box and scanner button to listener objects. While
 * the screen is started, a value listener ordered by "posicao" watches the products node, and
 * onStop detaches it. A scan result returns through onActivityResult and runs a one-off barcode
 * query. atualizarQuantidades adds quantities from a "Name(n)" list back onto products in
 * Sessao.produtos and writes each new total to the database.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScanClickListener;
import app.listeners.ScreenTextWatcher;
import com.google.zxing.integration.android.IntentResult;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import app.listeners.ResultListener;
import app.listeners.DataLoadCallback;
import app.listeners.ProdutosSelecaoClickListener;

import adapter.ProductSelectionAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.db.refs.ItemRefs;

import app.model.Product;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import util.IdGenerator;

import com.google.zxing.integration.android.IntentIntegrator;

public class SelecionarProdutosActivity extends BaseActivity

  
{
    public Toolbar toolbar;
    public TextView tvProdutosSelecionados, tvValorProdutos, tvCustoProdutos;
    public Button btConfirmarProdutos, btLimparProdutos, btCancelarProdutos;
    public ImageButton ibCodigoBarra;
    public ListView lvProdutos;
    /**
     * Both strings start empty. onCreate replaces produtosSelecionados with the intent extra,
     * which may be null, but keeps produtosOriginais non-null.
     */
    public String produtosSelecionados = "", produtosOriginais = "",
            textoBusca = "";
    public double valorEmProdutos, custoEmProdutos;
    public EditText etBuscaProduto;
    public boolean funcionarioPodeEditarProdutos;
    /**
     * Field initializers run before onCreate, so this path uses whatever
     * AppConstants.idAssistencia holds when the activity object is created. onCreate may rebuild
     * it after a session restore.
     */
    public DatabaseReference produtosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
    {
        // The reference is built but not kept
        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
    }
    public final ArrayList listaProdutos = new ArrayList();
    public ArrayAdapter adaptadorProdutos;
    public ResultListener posicaoObserver;
    public ItemRefs cacheProdutos;
    /**
     * The pt-BR locale formats decimals with a comma, so 12.5 shows as "12,50".
     */
    public final Locale locale = new Locale("pt", "BR");

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult result;

        // 0xC0DE is the request code used by the ZXing IntentIntegrator, and parseActivityResult
        // returns null for other codes. The assignment inside the condition runs only when the
        // code matches.
        if (requestCode == 0xC0DE && (result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)) != null) {
            String texto = result.getContents();

            // getContents is null when the scan was canceled, which gives the toast branch.
            if (texto != null) {
                // This single-value query matches products whose codigoDeBarra equals the scanned
                // text exactly. DataLoadCallback receives the result once, and the listener is not
                // kept afterwards.
                DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos").orderByChild("/codigoDeBarra").equalTo(texto).addListenerForSingleValueEvent(new DataLoadCallback(this, 2));
            } else {
                Toast.makeText(this, "Leitura de QR Code cancelada", Toast.LENGTH_SHORT).show();
            }
        }
    }

    

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_produtos);


        toolbar = findViewById(R.id.toolbar_selecionar_produtos);
        btConfirmarProdutos = findViewById(R.id.bt_confirmar_produtos);
        btLimparProdutos = findViewById(R.id.bt_limpar_produtos);
        btCancelarProdutos = findViewById(R.id.bt_cancelar_produtos);
        ibCodigoBarra = findViewById(R.id.ib_selecionar_produto_codigo_barra);
        lvProdutos = findViewById(R.id.lv_selecionar_produtos);
        tvProdutosSelecionados = findViewById(R.id.tv_produtos_selecionados);
        tvValorProdutos = findViewById(R.id.tv_valor_produtos);
        tvCustoProdutos = findViewById(R.id.tv_custo_produtos);
        etBuscaProduto = findViewById(R.id.et_busca_produto);

        toolbar.setTitle("Selecione o(s) produto(s)");
        configurarToolbar(toolbar);

        // When the company id is empty, the session is restored and the reference rebuilt. The
        // rebuilt reference uses AppConstants.idAssistencia as it stands after the restore, not
        // the value the field initializer saw.
        if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty())
        {
            IdGenerator.restoreSession(getApplicationContext());
            produtosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
            DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
        } 

        // Sessao.tipoUsuario must be non-null here. For "funcionario" the clear button is hidden,
        // but INVISIBLE keeps its space in the layout.
        if (Sessao.tipoUsuario.equals("funcionario"))
        {
            btLimparProdutos.setVisibility(View.INVISIBLE);
        }


        // Missing extras fall back to null, false and 0.
        produtosSelecionados = getIntent().getStringExtra("produtosSelecionados");
        funcionarioPodeEditarProdutos = getIntent().getBooleanExtra("funcionarioPodeEditarProdutos", false);
        valorEmProdutos = getIntent().getDoubleExtra("valorEmProdutos", 0);
        custoEmProdutos = getIntent().getDoubleExtra("custoEmProdutos", 0);




        // A copy of the incoming selection is kept, and a null extra becomes "".
        if (produtosSelecionados != null)
        {
            produtosOriginais = produtosSelecionados;
        }
        else
        {
            produtosOriginais = "";
        }

        tvProdutosSelecionados.setText(produtosSelecionados);
        tvProdutosSelecionados.setTextSize(IdGenerator.calculateTextSize(produtosSelecionados));
        // Totals are shown with two decimals, so 45.0 becomes "45,00".
        tvValorProdutos.setText(String.format(locale, "%.2f", valorEmProdutos));
        tvCustoProdutos.setText(String.format(locale, "%.2f", custoEmProdutos));

        if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty())
        {
            IdGenerator.restoreSession(getApplicationContext());
            produtosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
            DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
        } 

    
        cacheProdutos = new ItemRefs(5);

        posicaoObserver = new ResultListener(this, 10);

        // Along with the list, the adapter gets the summary views, the starting totals and the
        // edit flag from the intent.
        adaptadorProdutos = new ProductSelectionAdapter(this, listaProdutos, this, tvProdutosSelecionados, tvValorProdutos, valorEmProdutos, tvCustoProdutos, custoEmProdutos, funcionarioPodeEditarProdutos);
        lvProdutos.setAdapter(adaptadorProdutos);


        

        // All three buttons share ProdutosSelecaoClickListener and differ only in its second
        // argument.
        btConfirmarProdutos.setOnClickListener(new ProdutosSelecaoClickListener(this, 0));

        

        btCancelarProdutos.setOnClickListener(new ProdutosSelecaoClickListener(this, 1));

        

        btLimparProdutos.setOnClickListener(new ProdutosSelecaoClickListener(this, 2));

       

        etBuscaProduto.addTextChangedListener(new ScreenTextWatcher(this, 13));

        ibCodigoBarra.setOnClickListener(new ScanClickListener(this, this, 5));

     
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu)
    {
        // Android calls this each time the menu is shown, so clearing first keeps the
        // administrator item from being added again.
        menu.clear();

        if (Sessao.tipoUsuario.equals("administrador"))
        {
            // Item id 1 is the only id onOptionsItemSelected handles.
            menu.add(0, 1, 0, "Cadastrar novo produto");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass result is ignored. This method returns true only for item 1 and false for
        // every other id.
        super.onOptionsItemSelected(item);


        switch (item.getItemId())
        {
            case 1:
                Intent intentNovoProduto = new Intent(SelecionarProdutosActivity.this, CadastrarProdutoActivity.class);
                intentNovoProduto.putExtra("voltarParaTelaCadastro", true);
                startActivity(intentNovoProduto);
                return true;
        }

        return false;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // posicaoObserver is attached here and removed in onStop, using a query with the same
        // ordering and the same instance, so updates arrive only while the screen is started.
        produtosRef.orderByChild("posicao").addValueEventListener(posicaoObserver);

    }

    @Override
    public final void onStop()
    {
        super.onStop();
        produtosRef.orderByChild("posicao").removeEventListener(posicaoObserver);
       
    }


    /**
     * Parses a list like "Tela(2), Bateria(1)" and adds each quantity back to the matching
     * product. The first pass takes "Tela(2)" and leaves ", Bateria(1)", which becomes
     * "Bateria(1)". The value 2 is added to "Tela". Every entry must have the form Name(n) with an
     * integer n. Names not found exactly in Sessao.produtos are skipped.
     */
    public final void atualizarQuantidades(String valor)
    {
        boolean desmembrar = true;

        while (desmembrar)
        {
            // The loop ends only once valor has been consumed down to an empty string.
            if (!valor.isEmpty())
            {
                // Text with no ")" gives an index of -1, and the substring calls below then throw.
                String trecho = valor.substring(0, valor.indexOf(")") + 1);

                // Only the leading entry is removed, so repeated entries are each counted.
                valor = valor.substring(trecho.length());

                if (valor.indexOf(",") == 0)
                {
                    // This removes every ", " left in valor, not just the leading one. Later
                    // entries still end in ")", so ", Bateria(1), Capa(3)" becomes
                    // "Bateria(1)Capa(3)" and still splits correctly.
                    valor = valor.replace(", ", "");
                }

                // A non-integer between the parentheses throws NumberFormatException.
                int quantidade = Integer.parseInt(trecho.substring(trecho.indexOf("(") + 1, trecho.indexOf(")")));
                String nomeProduto = trecho.substring(0, trecho.indexOf("("));

                int localizacaoProduto = 0;


                // This is a linear, case-sensitive search on the exact name, and the first match
                // wins.
                while (localizacaoProduto < Sessao.produtos.size() && !((Product) Sessao.produtos.get(localizacaoProduto)).getNome().equals(nomeProduto))
                {
                    localizacaoProduto++;
                }

                if (localizacaoProduto >= Sessao.produtos.size())
                {
                    // valor has already been shortened, so continuing moves straight to the next
                    // entry.
                    continue;
                }


                Product produto = (Product) Sessao.produtos.get(localizacaoProduto);


                // The database key is the name in lowercase with spaces removed, so "Tela Frontal"
                // becomes "telafrontal".
                String chaveProduto = produto.getNome().toLowerCase().replaceAll(" ", "");
                produto.setQuantidade(produto.getQuantidade() + quantidade);
                // The in-memory product is updated first and its new total is written, so adding 2
                // to a stored 3 writes 5.
                cacheProdutos.ref.child(chaveProduto).child("quantidade").setValue(produto.getQuantidade());
            }
            else
            {
                desmembrar = false;
            }
        }
    }

    
    
}
