/*
 * Manages the list of services and their prices through a list, a name field with a search
 * checkbox, and save and clear buttons. A ResultListener watches the services node ordered by
 * "posicao" from onStart to onStop. listaServicos starts empty and backs the list view through
 * ItemListAdapter. Row clicks, the checkbox, text changes and both buttons go to listener objects.
 * limparFormulario returns the form to new-service mode.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ScreenItemClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import app.listeners.ServicosEPrecosClickListener;
import app.listeners.ResultListener;

import adapter.ItemListAdapter;

import java.util.ArrayList;

import app.model.Service;

import app.comprovante.AppConstants;

import util.IdGenerator;

public class ServicosEPrecosActivity extends BaseActivity
{
    public Toolbar toolbar;
    public ListView lvServicos;
    public EditText etNomeServico;
    public CheckBox cbPesquisarNomeServico;
    public ImageView ivPesquisarNomeServico;
    public Button btSalvarServico, btLimparServico;
    public ArrayList listaServicos;
    public ItemListAdapter adaptadorServicos;
    public ResultListener posicaoObserver;
    public Service servicoEmEdicao;
    /**
     * Unlike the two selection screens, this path sits under AppConstants.idEmpresa. It is fixed
     * when the object is created, before onCreate.
     */
    public DatabaseReference servicosRef = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("servicosAssistencia");


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicos_e_precos);


        toolbar = findViewById(R.id.toolbar_configuracoes_lava_jato);
        lvServicos = findViewById(R.id.lista_servicos);
        etNomeServico = findViewById(R.id.et_nome_servico);
        cbPesquisarNomeServico = findViewById(R.id.cb_pesquisar_nome_servico);
        ivPesquisarNomeServico = findViewById(R.id.iv_pesquisar_nome_servico);
        btSalvarServico = findViewById(R.id.bt_salvar_servico);
        btLimparServico = findViewById(R.id.bt_limpar_servico);

        toolbar.setTitle("Servi\u00E7os e pre\u00E7os");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        etNomeServico.requestFocus();

        // After a session restore the reference is rebuilt so it reads the restored
        // AppConstants.idEmpresa.
        if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty())
        {
            IdGenerator.restoreSession(getApplicationContext());
            servicosRef = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("servicosAssistencia"); 
        }


        listaServicos = new ArrayList();

        posicaoObserver = new ResultListener(this, 11);

        adaptadorServicos = new ItemListAdapter(this, listaServicos, this, 7);

        lvServicos.setAdapter(adaptadorServicos);
        


        lvServicos.setOnItemClickListener(new ScreenItemClickListener(this, 9));

       

        // The checkbox and both buttons share ServicosEPrecosClickListener and differ only in its
        // second argument.
        cbPesquisarNomeServico.setOnClickListener(new ServicosEPrecosClickListener(this, 0));

       

        etNomeServico.addTextChangedListener(new ScreenTextWatcher(this, 15));

        

        btSalvarServico.setOnClickListener(new ServicosEPrecosClickListener(this, 1));
        

        btLimparServico.setOnClickListener(new ServicosEPrecosClickListener(this, 2));

    }

    /**
     * Resets the form to new-service mode. It restores the button label, clears and focuses the
     * name field, and sets servicoEmEdicao to null so no service counts as being edited.
     */
    public static void limparFormulario(ServicosEPrecosActivity view)
    {

        view.btSalvarServico.setText("Novo servi\u00E7o");
        view.etNomeServico.setText("");
        view.etNomeServico.requestFocus();
        view.servicoEmEdicao = null;
        // The checkbox is unchecked and its icon reset only when it was checked; otherwise the
        // icon is left as it is.
        if (view.cbPesquisarNomeServico.isChecked())
        {
            view.cbPesquisarNomeServico.setChecked(false);
            view.ivPesquisarNomeServico.setImageDrawable(view.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // The observer is registered here and removed in onStop with the same ordering and
        // instance, so list updates arrive only while the screen is started.
        servicosRef.orderByChild("posicao").addValueEventListener(posicaoObserver);
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        servicosRef.orderByChild("posicao").removeEventListener(posicaoObserver);
    }
}
