/*
 * Screen for sending a message to the assistência's clients. The message comes back through
 * onActivityResult with request code 200 in the "mensagem" extra. A non-empty message sets
 * mensagemDefinida, attaches the MultiCallback (code 25) to the clients node ordered by filter,
 * installs a list adapter over the shared clientes list and shows the sort controls; an empty
 * message hides them. The sort spinner goes to ScreenItemSelectedListener with code 3, and the
 * define-message button goes to ScreenClickListener with code 7.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemSelectedListener;
import app.listeners.ScreenClickListener;

import app.comprovante.AppConstants;
import util.DateUtils;
import util.IdGenerator;
import app.support.MultiCallback;

import adapter.ClienteEnviarMensagemAdapter;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Date;

public class EnviarMensagemClientesActivity extends BaseActivity {

    public Toolbar toolbar;
    public ListView lv_clientes_enviar_mensagem;
    public Spinner sp_opcoes_para_ordenacao;
    public TextView tv_ordenar_por, tv_explicacao;
    public Button bt_definir_mensagem;
    public ImageView iv_status_mensagem;

    /**
     * Built when the object is created from the id current at that time; onCreate rebuilds it if
     * the id was null or empty.
     */
    public DatabaseReference refClientes = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");
    public MultiCallback callback;
    public ClienteEnviarMensagemAdapter adapter;
    public ArrayList clientes;
    // MultiCallback 25's name for the same list
    public ArrayList clients;
    /**
     * Stays false until a non-empty message is returned; while it is false, onStart loads no
     * clients.
     */
    public boolean mensagemDefinida = false;
    /**
     * filter is the child key passed to orderByChild, starting at "nome"; mensagem starts empty.
     */
    public String filter = "nome", mensagem = "" ;
    public ArrayList<String> mySpinnerDataList;

    // verdadeiro se entre as duas datas passaram pelo menos "dias" dias inteiros
    public static boolean isDaysApart(EnviarMensagemClientesActivity activity, Date inicio, Date fim, int dias) {
        // The millisecond difference is divided by 86400000 (one day) with integer division, so
        // partial days are dropped. Example: 5 days 23 hours gives 5, which is true for dias 5 and
        // false for 6. If fim is before inicio the result is negative, so it is false for any
        // positive dias.
        return (int) ((fim.getTime() - inicio.getTime()) / 86400000L) >= dias;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_mensagem_clientes);

        toolbar = findViewById(R.id.toolbar_enviar_mensagem_clientes);
        lv_clientes_enviar_mensagem = findViewById(R.id.lv_clientes_enviar_mensagem);
        sp_opcoes_para_ordenacao = findViewById(R.id.sp_opcoes_para_ordenacao);
        tv_ordenar_por = findViewById(R.id.tv_ordenar_por);
        tv_explicacao = findViewById(R.id.tv_explicacao);
        bt_definir_mensagem = findViewById(R.id.bt_definir_mensagem);
        iv_status_mensagem = findViewById(R.id.iv_status_mensagem);

        toolbar.setTitle("Enviar mensagem");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        if (AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            refClientes = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");
        }

        mySpinnerDataList = new ArrayList<>();

        // ArrayAdapter uses the given list directly, so the entries added below still appear even
        // though they are added after the adapter is created.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(EnviarMensagemClientesActivity.this, android.R.layout.simple_spinner_item, mySpinnerDataList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The order of these six entries fixes the positions 0 to 5 that the selection listener
        // receives.
        mySpinnerDataList.add("Nome do cliente");
        mySpinnerDataList.add("Data do último acesso");
        mySpinnerDataList.add("+5 dias sem acesso");
        mySpinnerDataList.add("+10 dias sem acesso");
        mySpinnerDataList.add("+15 dias sem acesso");
        mySpinnerDataList.add("+20 dias sem acesso");

        sp_opcoes_para_ordenacao.setAdapter(myAdapter);

        clientes = new ArrayList<>();
        clients = clientes;

        // Created before any query runs; it is only attached once a message is defined.
        callback = new MultiCallback(this, 25);

        sp_opcoes_para_ordenacao.setOnItemSelectedListener(new ScreenItemSelectedListener(this, 3));

        bt_definir_mensagem.setOnClickListener(new ScreenClickListener(this, 7));


    }

    @Override
    public void onStart() {
        // onActivityResult first starts the clients query once a message is set; it is restarted here after a stop.
        super.onStart();
        if (mensagemDefinida) {
            refClientes.removeEventListener(callback);
            // The callback is detached first and then attached to the query ordered by the current
            // filter, so a change of filter takes effect on restart.
            refClientes.orderByChild(filter).addValueEventListener(callback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching runs whether or not a message was ever defined.
        if (refClientes != null && callback != null) {
            refClientes.removeEventListener(callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 200:
                if (resultCode == RESULT_OK) {

                    Bundle b = data.getExtras();
                    if (b != null) {
                        // The "" default makes a missing key behave like an empty message.
                        mensagem = b.getString("mensagem", "");
                        if (mensagem != null && !mensagem.isEmpty()) {
                            mensagemDefinida = true;
                            iv_status_mensagem.setImageResource(R.drawable.msg_preenchida_icon);

                            refClientes.removeEventListener(callback);
                            refClientes.orderByChild(filter).addValueEventListener(callback);
                            // A new adapter is built each time a message is confirmed; it is given
                            // the message text and the shared clientes list that MultiCallback
                            // also sees under the name clients.
                            adapter = new ClienteEnviarMensagemAdapter(this, mensagemDefinida, mensagem, clientes, this);
                            lv_clientes_enviar_mensagem.setAdapter(adapter);
                            tv_ordenar_por.setVisibility(View.VISIBLE);
                            tv_explicacao.setVisibility(View.VISIBLE);
                            sp_opcoes_para_ordenacao.setVisibility(View.VISIBLE);

                        } else {
                            mensagemDefinida = false;
                            iv_status_mensagem.setImageResource(R.drawable.msg_vazia_icon);

                            Toast.makeText(this, "Defina a mensagem a ser enviada aos clientes", Toast.LENGTH_LONG).show();
                            // INVISIBLE hides the sort controls but keeps their space in the
                            // layout.
                            tv_ordenar_por.setVisibility(View.INVISIBLE);
                            tv_explicacao.setVisibility(View.INVISIBLE);
                            sp_opcoes_para_ordenacao.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;


        }

    }
}
