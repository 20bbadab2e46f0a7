/*
 * Builds each row of a client search list from a list of Client objects. It fills name, phone,
 * address and document lines, with fallback texts for missing data. Documents are shown one way
 * for legal entities and another way for individuals. For individuals they appear only when the
 * Sessao globals mark an administrator in the principal session. Each row's select icon gets an
 * ItemActionListener bound to this adapter, the row position and action code 2.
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
import app.holders.ClienteViewHolder;
import app.model.Client;

import java.util.ArrayList;
import java.util.Locale;

public final class ClienteConsultaAdapter extends ArrayAdapter<Client> {
    /**
     * Holds the client of the row built most recently; getView overwrites it on every call.
     */
    public Client cliente;
    public Client ultimoCliente;
    public final Activity activity;
    public final Context context;
    public final ArrayList<Client> clientes;

    public ClienteConsultaAdapter(Context context, ArrayList<Client> clientes, Activity activity) {
        super(context, 0, clientes);
        new Locale("pt", "BR");
        this.activity = activity;
        this.context = context;
        this.clientes = clientes;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The recycled view argument is replaced by a fresh inflation, so every call builds a new
        // row and a new holder.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        view = inflater.inflate(R.layout.lista_consultar_cliente, parent, false);
        ClienteViewHolder holder = new ClienteViewHolder(0);
        holder.nome = (TextView) view.findViewById(R.id.tv_nome_consulta_cliente);
        holder.telefone = (TextView) view.findViewById(R.id.tv_telefone_consulta_cliente);
        holder.rgCpfCnpj = (TextView) view.findViewById(R.id.tv_rg_cpf_cnpj_inscricao_estadual);
        holder.endereco = (TextView) view.findViewById(R.id.tv_endereco_consulta_cliente);
        holder.ivSelecionar = (ImageView) view.findViewById(R.id.iv_selecionar_cliente);
        this.cliente = (Client) this.clientes.get(position);
        String documentos = "";
        if (this.cliente.getNome() == null || this.cliente.getNome().isEmpty()) {
            ((TextView) holder.nome).setText("Sem nome");
        } else {
            ((TextView) holder.nome).setText(this.cliente.getNome());
        }
        // A null or empty first phone gives "Sem telefone" even when a second phone exists,
        // because the second one is only appended to the first.
        if (this.cliente.getCelular() == null || this.cliente.getCelular().isEmpty()) {
            ((TextView) holder.telefone).setText("Sem telefone");
        } else {
            String celular = this.cliente.getCelular();
            // Two phones are joined with " / ", so "99999-0000" and "98888-1111" display as
            // "99999-0000 / 98888-1111".
            if (!this.cliente.getCelularDois().isEmpty()) {
                celular = celular.concat(" / ").concat(this.cliente.getCelularDois());
            }
            ((TextView) holder.telefone).setText(celular);
        }
        if (this.cliente.getEndereco() == null || this.cliente.getEndereco().isEmpty()) {
            ((TextView) holder.endereco).setText("");
        } else {
            ((TextView) holder.endereco).setText(this.cliente.getEndereco());
        }
        // For a legal entity, the CNPJ and the state registration each appear when non-empty,
        // joined by a newline. With both present the text is "CNPJ: X\nInsc. estadual: Y"; with
        // only the registration it is "Insc. estadual: Y"; with neither the fallback message is
        // shown.
        if (this.cliente.isPessoaJuririca()) {
            if (this.cliente.getRgCPFCNPJ() != null && !this.cliente.getRgCPFCNPJ().isEmpty()) {
                documentos = "CNPJ: ".concat(this.cliente.getRgCPFCNPJ());
            }
            if (this.cliente.getInscricaoEstadual() != null && !this.cliente.getInscricaoEstadual().isEmpty()) {
                if (!documentos.isEmpty()) {
                    documentos = documentos.concat("\n");
                }
                documentos = documentos.concat("Insc. estadual: ").concat(this.cliente.getInscricaoEstadual());
            }
            if (documentos.isEmpty()) {
                ((TextView) holder.rgCpfCnpj).setText("CNPJ/Insc estadual não cadastrado(s)");
            } else {
                ((TextView) holder.rgCpfCnpj).setText(documentos);
            }
        } else if (Sessao.tipoUsuario.equals("administrador") && Sessao.sessaoPrincipal) {
            // For an individual, the RG/CPF line is set only for an administrator in the principal
            // session. In any other session this view keeps whatever text the layout gives it.
            if (this.cliente.getRgCPFCNPJ() == null || this.cliente.getRgCPFCNPJ().isEmpty()) {
                ((TextView) holder.rgCpfCnpj).setText("RG/CPF não cadastrado");
            } else {
                ((TextView) holder.rgCpfCnpj).setText("RG/CPF: " + this.cliente.getRgCPFCNPJ());
            }
        }
        ((ImageView) holder.ivSelecionar).setOnClickListener(new ItemActionListener(this, position, 2));
        view.setTag(holder);
        return view;
    }
}
