/*
 * Builds each row of a client list used for sending messages, showing name, phone, address with
 * reference point, and last access time. The adapter makes the send icon visible only when it was
 * created with mostrarEnvio set and the client has a phone. A click on that icon goes to an
 * ItemActionListener with action code 1 for that row. The holder's field names differ from what
 * they show: nomeContato receives the phone, telefone receives the address, and btApagar is the
 * send icon.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatra.minhaassistencia.R;

import app.comprovante.Sessao;
import app.model.Client;

import java.util.ArrayList;

public final class ClienteEnviarMensagemAdapter extends ArrayAdapter {
    public Client cliente;
    public final Activity activity;
    public final Context context;
    public final ArrayList<Client> clientes;
    /**
     * When false, this adapter never makes the send icon visible, whatever the client's phone.
     */
    public final boolean mostrarEnvio;
    public final String titulo;

    public ClienteEnviarMensagemAdapter(Context context, boolean mostrarEnvio, String titulo, ArrayList<Client> clientes, Activity activity) {
        super(context, 0, clientes);
        this.activity = activity;
        this.context = context;
        this.clientes = clientes;
        this.mostrarEnvio = mostrarEnvio;
        this.titulo = titulo;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // Each call inflates a new row instead of reusing the recycled view.
        view = inflater.inflate(R.layout.lista_cliente_enviar_mensagem, parent, false);
        ConvenioViewHolder holder = new ConvenioViewHolder();
        holder.nome = (TextView) view.findViewById(R.id.tv_nome_cliente);
        holder.nomeContato = (TextView) view.findViewById(R.id.tv_celular_cliente);
        holder.telefone = (TextView) view.findViewById(R.id.tv_endereco_cliente);
        holder.data = (TextView) view.findViewById(R.id.tv_ultimo_acesso_cliente);
        holder.btApagar = (ImageView) view.findViewById(R.id.iv_enviar_mensagem);
        this.cliente = (Client) this.clientes.get(position);
        // This step can only make the icon visible. The no-phone branch below sets it INVISIBLE
        // again, so a client without a phone never keeps a visible icon.
        if (this.mostrarEnvio && this.cliente.getCelular() != null && !this.cliente.getCelular().isEmpty()) {
            holder.btApagar.setVisibility(View.VISIBLE);
        }
        if (this.cliente.getNome() == null || this.cliente.getNome().isEmpty()) {
            holder.nome.setText("Sem nome");
        } else {
            holder.nome.setText(this.cliente.getNome());
        }
        String endereco = "";
        if (this.cliente.getEndereco() != null && !this.cliente.getEndereco().isEmpty()) {
            endereco = this.cliente.getEndereco();
        }
        // Address and reference point are joined by a newline when both exist. With only a
        // reference point it stands alone, and with neither the row reads "Endereço não
        // cadastrado".
        if (this.cliente.getPontoReferencia() != null && !this.cliente.getPontoReferencia().isEmpty()) {
            if (!endereco.isEmpty()) {
                endereco = endereco.concat("\n");
            }
            endereco = endereco.concat(this.cliente.getPontoReferencia());
        }
        if (endereco.isEmpty()) {
            holder.telefone.setText("Endereço não cadastrado");
        } else {
            holder.telefone.setText(endereco);
        }
        if (this.cliente.getCelular() == null || this.cliente.getCelular().isEmpty()) {
            holder.nomeContato.setText("Sem telefone");
            holder.btApagar.setVisibility(View.INVISIBLE);
        } else {
            holder.nomeContato.setText(this.cliente.getCelular());
        }
        // Administrators always get the phone view made visible; for other users it keeps the
        // layout's visibility.
        if (Sessao.tipoUsuario.equals("administrador")) {
            holder.nomeContato.setVisibility(View.VISIBLE);
        }
        // A missing entry time leaves the line empty instead of showing a label.
        if (this.cliente.getDataHoraEntrada() == null || this.cliente.getDataHoraEntrada().isEmpty()) {
            holder.data.setText("");
        } else {
            holder.data.setText("Último acesso: " + this.cliente.getDataHoraEntrada());
        }
        holder.btApagar.setOnClickListener(new ItemActionListener(this, position, 1));
        view.setTag(holder);
        return view;
    }
}
