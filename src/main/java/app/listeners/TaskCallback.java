/*
 * Collects unrelated callbacks in one class, each picked by the kind that its constructor sets,
 * with obj1 and obj2 changing meaning per kind. As a database listener it fills service prices
 * before printing a review or quote, creates a new store, or rebuilds an employee list. Outside
 * the listener, reset clears the collections or lookup table built by the int constructor, and
 * findMatchingView scans a ResultListener's children. A caller must use the method that matches
 * the constructor it chose, since each method casts obj1 and obj2 to the types that its branch
 * expects.
 */
package app.listeners;

import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.entries.Entry;
import app.format.ReceiptPrinter;
import app.model.Address;
import app.model.AssistanceRecord;
import app.model.Login;
import app.model.ScheduledService;
import app.model.Service;
import app.model.StoreSettings;
import util.DateUtils;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.dto.ServiceItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import androidx.collection.SimpleArrayMap;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import r0.v0_2;

import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * Kind is fixed per instance: 4 for the Entry pair, 3 for the two convenio references, 2 for the
 * ResultListener, and the given value for the other constructors.
 */
public final class TaskCallback implements ValueEventListener {

    /**
     * These hold whatever the constructor stored: collections, database references, a
     * ResultListener with its bounds object, or a payload plus the activity.
     */
    public Object obj1, obj2;

    // Kind 0 clears both collections; otherwise resets the lookup table
    public void reset() {
        // With kind 1 from the int constructor, no collections are created, so obj1 is null. The
        // default branch then skips the fill and only nulls obj2.
        switch (kind) {
            case 0:
                SimpleArrayMap map = (SimpleArrayMap) obj1;
                map.clear();
                LongSparseArray sparseArray = (LongSparseArray) obj2;
                sparseArray.clear();
                return;
            default:
                int[] lookup = (int[]) obj1;
                if (lookup != null) {
                    Arrays.fill(lookup, -1);
                }
                obj2= null;
                return;
        }
    }

    // Returns the first child matching the preferred bounds, else the last one matching the acceptable bounds
    public View findMatchingView(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        int parentStart;
        View view;
        // A listener kind of 0 measures from the left padding, and any other kind from the top
        // padding.
        switch (((ResultListener)obj1).kind) {
            case 0:
                parentStart = (((LayoutManager) ((ResultListener)obj1).target).getPaddingLeft());
                break;
            default:
                parentStart = (((LayoutManager) ((ResultListener)obj1).target).getPaddingTop());
                break;
        }
        int remainingSpace = ((ResultListener)obj1).getRemainingSpace();
        // The walk runs from fromIndex up or down to toIndex, excluding toIndex. When both are
        // equal, no child is checked and null is returned.
        int step = toIndex > fromIndex ? 1 : -1;
        View acceptableView = null;
        while (fromIndex != toIndex) {
            switch (((ResultListener)obj1).kind) {
                case 0:
                    view = (((LayoutManager) ((ResultListener)obj1).target).getChildAt(fromIndex));
                    break;
                default:
                    view = (((LayoutManager) ((ResultListener)obj1).target).getChildAt(fromIndex));
                    break;
            }
            int startOffset = ((ResultListener)obj1).getStartOffset(view);
            int endOffset = ((ResultListener)obj1).getEndOffset(view);
            // A single bounds object is reused for every child. All four positions are rewritten
            // before each check, so no values from the previous child remain.
            v0_2 bounds = (v0_2) obj2;
            bounds.c = parentStart;
            bounds.d = remainingSpace;
            bounds.e = startOffset;
            bounds.f = endOffset;
            // A flag value of 0 skips that check. The preferred check returns at once, while the
            // acceptable match is overwritten by each later match.
            if (preferredFlags != 0) {
                v0_2 preferredBounds = (v0_2) obj2;
                preferredBounds.b = preferredFlags | 0;
                if (preferredBounds.a()) {
                    return view;
                }
            }
            if (acceptableFlags != 0) {
                v0_2 acceptableBounds = (v0_2) obj2;
                acceptableBounds.b = acceptableFlags | 0;
                if (acceptableBounds.a()) {
                    acceptableView = view;
                }
            }
            fromIndex += step;
        }
        return acceptableView;
    }

    public final int kind;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {

        switch (kind) {
            case 0:
                // Each catalogue service is compared with every service in the form. An exact name
                // match copies both the formatted price and the description. A name with a "<<"
                // suffix copies only the description, when the part before "<<" matches. For
                // example, "Troca<<2" takes its description from "Troca".
                for (DataSnapshot snapshot2 : (Iterable<DataSnapshot>) snapshot.getChildren()) {
                    Service srv = (Service) snapshot2.getValue(Service.class);

                    for (ServiceItem item : (java.util.ArrayList<ServiceItem>) ((CadastroActivity)obj2).servicos)
                        if (!item.getNome().equals(srv.getNome())) {

                            if(item.getNome().contains("<<")) {
                                String servico = item.getNome().substring(0, item.getNome().indexOf("<<"));
                                if(srv.getNome().equals(servico))
                                    item.setDescricao(srv.getDescricao());
                            }

                        }else {
                            item.setValor(String.format(((CadastroActivity)obj2).localeBr, "%.2f", srv.getValorServico()));
                            item.setDescricao(srv.getDescricao());
                        }
                }

                // With no products, the review is printed, the reminder sent and the screen closed
                // here. Otherwise, loading the products takes over the rest of the flow.
                if (((ScheduledService)obj1).getProdutos().isEmpty()) {
                    ReceiptPrinter.printReviewReceipt(((CadastroActivity)obj2).budget, ((CadastroActivity)obj2).servicos, ((CadastroActivity)obj2).produtos, ((CadastroActivity)obj2));
                    ((CadastroActivity)obj2).sendRevisionReminder(((CadastroActivity)obj2).budget, ((CadastroActivity)obj2).servicos, ((CadastroActivity)obj2).produtos);
                    ((CadastroActivity)obj2).finish();
                }
                else
                    ((CadastroActivity)obj2).carregarProdutosOrcamento(((ScheduledService)obj1));
                break;
            case 29: {
                // The quote twin of case 0 (CadastroActivity.aplicarServicosRevisao): the
                // catalogue prices and descriptions go into the quote's services, then the budget
                // is printed, sent and the screen closed, or its products are loaded first.
                CadastroActivity activity = (CadastroActivity) obj2;
                for (DataSnapshot child : snapshot.getChildren()) {
                    Service srv = child.getValue(Service.class);
                    for (ServiceItem item : (java.util.ArrayList<ServiceItem>) activity.servicos) {
                        if (item.getNome().equals(srv.getNome())) {
                            item.setValor(String.format(activity.localeBr, "%.2f", srv.getValorServico()));
                            item.setDescricao(srv.getDescricao());
                        } else if (item.getNome().contains("<<")
                                && srv.getNome().equals(item.getNome().substring(0, item.getNome().indexOf("<<")))) {
                            item.setDescricao(srv.getDescricao());
                        }
                    }
                }
                if (((app.model.Quote) obj1).getProdutos().isEmpty()) {
                    ReceiptPrinter.printBudget(activity.atendimento, activity.servicos, activity.produtos, activity);
                    activity.sendBudget(activity.atendimento, activity.servicos, activity.produtos);
                    activity.finish();
                } else {
                    activity.carregarProdutosAtendimento((app.model.Quote) obj1);
                }
                break;
            }
            case 1:
                // Any existing data under the queried name stops creation with a message, and
                // nothing is written.
                if(snapshot.exists()){
                    Toast.makeText(((CriarAssistenciaActivity)obj2), "Assistência técnica já existe. Informe outro nome", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only fields that are still editable overwrite the admin's phone and name.
                // Disabled fields keep the values the admin already had.
                if(((CriarAssistenciaActivity)obj2).phoneEditText.isEnabled())
                    ((CriarAssistenciaActivity)obj2).admin.setTelefone(((CriarAssistenciaActivity)obj2).phoneEditText.getText().toString());

                if(((CriarAssistenciaActivity)obj2).adminNameEditText.isEnabled())
                    ((CriarAssistenciaActivity)obj2).admin.setNome(((CriarAssistenciaActivity)obj2).adminNameEditText.getText().toString().trim());

                // If the lookup throws, the id stays an empty string and creation continues.
                String androidID = "";

                try{
                    androidID = Settings.Secure.getString(((CriarAssistenciaActivity)obj2).getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }catch (Exception e){

                }

                ((CriarAssistenciaActivity)obj2).admin.setNomeAssistencia(((String)obj1));

                Random r = new Random();
                // nextInt(89999999) gives 0 to 89999998. Adding 10000000 gives an eight-digit id
                // from 10000000 to 99999998.
                int id = r.nextInt(99999999-10000000) + 10000000;

                ((CriarAssistenciaActivity)obj2).admin.setIdAssistencia(id);

                ((CriarAssistenciaActivity)obj2).refs.saveUser(((CriarAssistenciaActivity)obj2).admin);

                // Joins name and id with a dash, for example "Loja-12345678". This is the same key
                // shape that PrincipalListener builds into chaveAssistencia.
                String chave = ((CriarAssistenciaActivity)obj2).admin.getNomeAssistencia() + "-" + ((CriarAssistenciaActivity)obj2).admin.getIdAssistencia();

                AssistanceRecord notificacao = new AssistanceRecord(((CriarAssistenciaActivity)obj2).admin.getNome(),
                        ((CriarAssistenciaActivity)obj2).admin.getLogin(),
                        ((CriarAssistenciaActivity)obj2).admin.getNomeAssistencia(),
                        ((CriarAssistenciaActivity)obj2).admin.getTelefone(),
                        ((CriarAssistenciaActivity)obj2).admin.getIdAssistencia(),
                        new Date().toString(),
                        androidID);

                // Logs the new store under novasAssistencias, with the creation time as
                // Date.toString text and the device id.
                DateUtils.getDatabase().child("novasAssistencias").child(chave).setValue(notificacao);

                StoreSettings config = new StoreSettings(
                        ((String)obj1),
                        ((CriarAssistenciaActivity)obj2).addressEditText.getText().toString().trim());

                config.setEndereco(new Address(((CriarAssistenciaActivity)obj2).addressEditText.getText().toString().trim(),
                        ((CriarAssistenciaActivity)obj2).zipCodeEditText.getText().toString()));

                // Built from the same name and id as chave, so the settings node shares the
                // store's key.
                String chaveAssist = ((String)obj1) + "-" + id;

                // What happens once the write completes is left to TaskCompleteHandler with kind
                // 3.
                DateUtils.getDatabase().child(chaveAssist).setValue(config).addOnCompleteListener(new TaskCompleteHandler(((CriarAssistenciaActivity)obj2), 3));
                break;
            // In this branch, obj1 is the current user's login and obj2 the employee-management
            // screen. The prompt goes first, so each name index is one ahead of its entry in
            // listaUsuarios.
            default:
                ((GerenciarFuncionariosActivity)obj2).listaUsuarios.clear();
                ((GerenciarFuncionariosActivity)obj2).nomesUsuarios.clear();
                ((GerenciarFuncionariosActivity)obj2).nomesUsuarios.add(""+"Escolha o funcionário");

                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Login func = snapshot1.getValue(Login.class);
                    if(func.isHabilitado()) {
                        // Only enabled users of this store number are listed, and the caller's own
                        // login gets a "(meu usuário)" suffix.
                        if (func.getIdAssistencia()== AppConstants.numeroAssistencia) {
                            if(func.getLogin().equals(((String)obj1)))
                                ((GerenciarFuncionariosActivity)obj2).nomesUsuarios.add(func.getNome()+" ("+"meu usuário)");
                            else
                                ((GerenciarFuncionariosActivity)obj2).nomesUsuarios.add(func.getNome());
                            ((GerenciarFuncionariosActivity)obj2).listaUsuarios.add(func);
                        }
                    }
                }

                ((GerenciarFuncionariosActivity)obj2).adaptadorUsuarios.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public final void onCancelled(DatabaseError error) {

    }


    /**
     * Stores the two entries as given, with kind 4.
     */
    public TaskCallback(Entry first, Entry second) {
        kind = 4;
        this.obj1 = first;
        this.obj2 = second;
    }

    /**
     * Reads AppConstants.chaveAssistencia when constructed, so the store key must already be set.
     * Later changes to the key do not move these references.
     */
    public TaskCallback() {
        kind = 3;
        this.obj1 = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("convenios");
        this.obj2 = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("cobrancaConvenios");
    }

    /**
     * obj1 is the branch's payload, such as a store name, login, ScheduledService or Quote, and
     * obj2 is the activity that receives the results.
     */
    public TaskCallback(androidx.appcompat.app.AppCompatActivity activity, Object obj, int i) {
        kind = i;
        obj2 = activity;
        obj1 = obj;
    }

    /**
     * Any kind other than 1 gets a fresh map and sparse array for reset to clear.
     */
    public TaskCallback(int kind) {
        this.kind = kind;
        if (kind != 1) {
            obj1 = new SimpleArrayMap();
            obj2 = new LongSparseArray();
        }
    }

    /**
     * Kind 2 pairs the listener with a new bounds object that findMatchingView fills for each
     * child.
     */
    public TaskCallback(ResultListener listener) {
        kind = 2;
        obj1 = listener;
        obj2 = new v0_2();
    }
}
