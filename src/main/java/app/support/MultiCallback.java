/*
 * Bundles many unrelated callbacks into one class: each instance is built for one kind, and target
 * holds the object that kind works on, cast on every use to the type it expects. create,
 * onDataChange and build(MultiModelLoaderFactory) switch on kind; the other methods ignore it. The
 * Firebase branches refill an activity's list from a snapshot and notify its adapter, one writes a
 * spreadsheet report, and the Glide factory methods produce pooled objects, loaders, fetchers and
 * byte converters. A kind paired with a target of the wrong type fails with a ClassCastException
 * at the first cast.
 */
package app.support;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissFields;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.EnviarMensagemClientesActivity;
import com.mellatra.minhaassistencia.activity.HistoricoClienteActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ServiceItem;
import app.model.Brand;
import app.model.Client;
import app.model.AssistanceRecord;
import app.model.ServiceOrder;
import app.model.Service;
import app.config.Features;
import config.AppSettings;
import app.comprovante.BrandsHolder;
import sheet.ReportSheet;
import app.firebase.SnapshotUtils;
import app.format.ReceiptPrinter;
import app.listeners.ActivityHelpers;
import util.DateUtils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

// Shared callback implementation; kind selects what the multi-purpose methods do.
public final class MultiCallback implements AccessibilityViewCommand, x.j_2, FactoryPools.Factory, ByteArrayLoader.Converter, ModelLoaderFactory, UriLoader.LocalUriFetcherFactory, BaseGmsClient.ConnectionProgressReportCallbacks, Continuation, com.google.firebase.database.ValueEventListener {

    /**
     * Methods cast this without checking, so it must match what the kind's methods expect; the
     * one-argument constructor fills it itself.
     */
    public Object target;

    /**
     * Set once at construction; selects the branch in create, onDataChange and
     * build(MultiModelLoaderFactory).
     */
    public final int kind;

    /** Instantiates the named module class reflectively; the result is always rejected as not being a GlideModule. */
    public static void instantiateModule(String className) {
        // Declared before the try so the later catch blocks can report which class failed.
        Class<?> clazz = null;
        try {
            clazz = Class.forName( className );

            // Needs an accessible no-argument constructor: a missing one raises
            // NoSuchMethodException, and an exception thrown inside the constructor arrives as
            // InvocationTargetException.
            Object module = clazz.getDeclaredConstructor().newInstance();
            throw new RuntimeException( "Expected instanceof GlideModule, but found: " + module );
        } catch ( ClassNotFoundException e ) {
            throw new IllegalArgumentException( "Unable to find GlideModule implementation", e );
        } catch ( InstantiationException e ) {
            throwModuleError( clazz, e );
            // throwModuleError never returns; the throw null only lets the compiler treat the
            // branch as finished.
            throw null;
        } catch ( IllegalAccessException e ) {
            throwModuleError( clazz, e );
            throw null;
        } catch ( NoSuchMethodException e ) {
            throwModuleError( clazz, e );
            throw null;
        } catch ( InvocationTargetException e ) {
            throwModuleError( clazz, e );
            throw null;
        }
    }

    public static void throwModuleError(Class<?> clazz, ReflectiveOperationException e) {
        throw new RuntimeException( "Unable to instantiate GlideModule implementation for " + clazz, e );
    }

    @Override
    public final void onReportServiceBinding(ConnectionResult result) {
        // Error code 0 is ConnectionResult.SUCCESS; only then does the client in target request
        // its remote service, passing null and its own scopes.
        if ( ( result.getErrorCode() == 0 ? 1 : 0 ) != 0 ) {
            com.google.android.gms.common.internal.f_2 client = (com.google.android.gms.common.internal.f_2) target;
            client.getRemoteService( null, client.getScopes() );
            return;
        }
        // On any other code the result is handed on only when zzc returns a listener; with none it
        // is dropped.
        if ( com.google.android.gms.common.internal.f_2.zzc( (com.google.android.gms.common.internal.f_2) target ) != null ) {
            ( (com.google.android.gms.common.api.internal.s_2) ( (app.listeners.ScreenDataListener) com.google.android.gms.common.internal.f_2.zzc( (com.google.android.gms.common.internal.f_2) target ) ).owner ).d( result );
        }
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) target;
        boolean dismissToLeft = false;
        // Views the behavior refuses to dismiss leave the action unhandled and the method returns
        // false.
        if ( swipeDismissBehavior.canSwipeDismissView( view ) ) {
            WeakHashMap weakHashMap = e0.v_2.a;
            boolean rtl = view.getLayoutDirection() == 1;
            int direction = SwipeDismissFields.swipeDirection( (SwipeDismissBehavior) target );
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; swipe direction 0 in a
            // right-to-left layout, or 1 in a left-to-right one, sends the view left, and every
            // other pairing sends it right.
            if ( ( direction == 0 && rtl ) || ( direction == 1 && !rtl ) ) {
                dismissToLeft = true;
            }
            int width = view.getWidth();
            if ( dismissToLeft ) {
                width = -width;
            }
            // The view is moved by its whole width and made fully transparent at once, with no
            // animation; a 300-pixel view going left is offset by -300.
            ViewCompat.offsetLeftAndRight( view, width );
            view.setAlpha( 0.0f );
            ( (SwipeDismissBehavior) target ).getClass();
            return true;
        }
        return false;
    }

    @Override
    public final Class getDataClass() {
        return ByteBuffer.class;
    }

    @Override
    public final Object create() {
        // Kind 5 builds a d1.u_2 from the holder in target, passing its b, c, d and e_3 fields as
        // GlideExecutors followed by f and g; every other kind ignores target and wraps a fresh
        // SHA-256 MessageDigest, so each created object gets its own digest.
        switch (kind) {
            case 5: {
                androidx.appcompat.widget.y_2 holder = (androidx.appcompat.widget.y_2) target;
                return new d1.u_2( (GlideExecutor) holder.b, (GlideExecutor) holder.c, (GlideExecutor) holder.d, (GlideExecutor) holder.e_3, (d1.v_2) holder.f, (Pools.Pool) holder.g );
            }
            default:
                try {
                    return new f1.j_2( MessageDigest.getInstance( "SHA-256" ) );
                } catch ( NoSuchAlgorithmException e ) {
                    throw new RuntimeException( e );
                }
        }
    }

    /**
     * A cancelled read is ignored, leaving lists and views as the last delivered snapshot left
     * them.
     */
    @Override
    public final void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        switch (kind) {
            case 23: {
                ( (ConsultarClienteActivity) target ).clientes.clear();
                Iterator iterator = SnapshotUtils.clearAndGetChildren( ( (ConsultarClienteActivity) target ).resultados, dataSnapshot );
                while ( iterator.hasNext() ) {
                    Client client = (Client) ( (com.google.firebase.database.DataSnapshot) iterator.next() ).getValue( Client.class );
                    // Children that map to null are skipped; every other client goes into both
                    // lists, so they hold the same entries in snapshot order.
                    if ( client != null ) {
                        ( (ConsultarClienteActivity) target ).clientes.add( client );
                        ( (ConsultarClienteActivity) target ).resultados.add( client );
                    }
                }
                ( (ConsultarClienteActivity) target ).clienteAdapter.notifyDataSetChanged();
                return;
            }
            case 24: {
                // Exports the open convenio payments, one sheet per convenio followed by a total row.
                Date date = new Date();
                // Date and time come from one Date so they always agree; the time part uses
                // hyphens rather than colons.
                String title = "Conv\u00eanios - Pagamentos em aberto - " + DateUtils.format( "dd-MM-yyyy", date ) + " - " + DateUtils.format( "HH-mm-ss", date );
                ControleConveniosActivity activity = (ControleConveniosActivity) target;
                ReportSheet writer = new ReportSheet( activity, activity, title );
                // open runs before the try, so the close in the finally runs only once the writer
                // has opened, even if writing a record throws.
                writer.open();
                try {
                Iterator iterator = dataSnapshot.getChildren().iterator();
                // The empty start value forces a new sheet for the first record; afterwards a
                // sheet begins whenever consecutive records differ in convenio, resetting the
                // running total and the row counter.
                String convenio = "";
                int sheetCount = 0;
                double total = 0.0;
                int row = 0;
                while ( iterator.hasNext() ) {
                    for ( com.google.firebase.database.DataSnapshot child : ( (com.google.firebase.database.DataSnapshot) iterator.next() ).getChildren() ) {
                        AtendimentoDto atendimento = (AtendimentoDto) child.getValue( AtendimentoDto.class );
                        if ( convenio.isEmpty() || !convenio.equals( atendimento.getConvenio() ) ) {
                            writer.addSheet( sheetCount++, atendimento.getConvenio() );
                            ControleConveniosActivity.writeHeader( activity, writer );
                            convenio = atendimento.getConvenio();
                            total = 0.0;
                            row = 0;
                        }
                        // The counter is incremented before each write, so records start on row 1
                        // of a sheet.
                        row++;
                        // Adds the net amount; a record with valor total 50.0 and desconto 5.0
                        // adds 45.0.
                        total = atendimento.getValorTotal() + total - atendimento.getDesconto();
                        Date entrada = DateUtils.parseDateTime( atendimento.getDataEntrada() );
                        String horaEntrada = DateUtils.format( "HH:mm:ss", entrada );
                        String dataEntrada = DateUtils.format( "dd/MM/yyyy", entrada );
                        // For exit text laid out as dd/MM/yyyy - HH:mm:ss, characters 0 to 9 are
                        // the date and 13 onward the time, skipping the three-character separator;
                        // text shorter than 13 characters throws.
                        String horaSaida = atendimento.getDataSaida().substring( 13 );
                        String dataSaida = atendimento.getDataSaida().substring( 0, 10 );
                        writer.writeCell( 0, row, atendimento.getId() );
                        writer.writeCell( 1, row, ReceiptPrinter.joinNonEmpty( atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo() ) );
                        writer.writeCell( 2, row, atendimento.getServicos() );
                        int column = 3;
                        // With products on, column 3 holds them and every later column shifts
                        // right by one.
                        if ( AppSettings.usesProducts ) {
                            writer.writeCell( 3, row, atendimento.getProdutosSelecionados() );
                            column = 4;
                        }
                        writer.writeCell( column++, row, dataEntrada );
                        writer.writeCell( column++, row, horaEntrada );
                        writer.writeCell( column++, row, dataSaida );
                        writer.writeCell( column++, row, horaSaida );
                        writer.writeCell( column++, row, atendimento.getPermanencia() );
                        // A zero stay with nothing received is marked SIM, a zero stay with a
                        // payment is marked Baixa por administrador, and any other record leaves
                        // the cell empty.
                        if ( atendimento.getPermanencia().equals( "00:00:00" ) && atendimento.getValorRecebido() == 0.0 ) {
                            writer.writeCell( column, row, "SIM" );
                        } else if ( atendimento.getPermanencia().equals( "00:00:00" ) && atendimento.getValorRecebido() != 0.0 ) {
                            writer.writeCell( column, row, "Baixa por administrador" );
                        }
                        // The column advances whether or not a cell was written, so later columns
                        // stay aligned across rows.
                        column++;
                        writer.writeCell( column++, row, String.format( activity.locale, "%.2f", Double.valueOf( atendimento.getValorTotal() - atendimento.getDesconto() ) ) );
                        // The discount cell is filled only for a positive discount; the increment
                        // below still reserves its column.
                        if ( atendimento.getDesconto() > 0.0 ) {
                            writer.writeCell( column, row, String.format( activity.locale, "%.2f", Double.valueOf( atendimento.getDesconto() ) ) );
                        }
                        column++;
                        writer.writeCell( column++, row, atendimento.getObservacoes() );
                        if ( atendimento.isAgendado() ) {
                            writer.writeCell( column, row, "SIM" );
                        } else {
                            writer.writeCell( column, row, "N\u00c3O" );
                        }
                        column++;
                        writer.writeCell( column++, row, atendimento.getFuncionarioEntrada() );
                        writer.writeCell( column++, row, atendimento.getFuncionarioSaida() );
                        if ( Features.showServiceEmployee ) {
                            writer.writeCell( column++, row, atendimento.getFuncionarioServico() );
                        }
                        if ( Features.showServiceTimes ) {
                            writer.writeCell( column++, row, atendimento.getInicioServico() );
                            writer.writeCell( column, row, atendimento.getFimServico() );
                        }
                    }
                    // Each top-level group's total goes on the row right after its last record:
                    // records on rows 1 and 2 put the total on row 3, and a following group with
                    // the same convenio continues on row 5 with a total that keeps accumulating.
                    row++;
                    writer.writeTotalCell( 0, row, "Total: R$ " );
                    writer.writeTotalCell( 1, row, String.format( activity.locale, "%.2f", Double.valueOf( total ) ) );
                    row++;
                }
                // Column widths are fitted only after all rows exist, one sheet at a time, using
                // the writer's column count.
                for ( int sheet = 0; sheet < sheetCount; sheet++ ) {
                    writer.selectSheet( sheet );
                    writer.fitColumns( writer.getColumnCount() );
                }
                writer.write();
                } finally {
                    writer.close();
                }
                return;
            }
            case 25: {
                // Keeps only the clients whose last entry fits the selected day filter.
                EnviarMensagemClientesActivity activity = (EnviarMensagemClientesActivity) target;
                activity.clients.clear();
                Date now = new Date();
                for ( com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren() ) {
                    Client client = (Client) child.getValue( Client.class );
                    int days;
                    // Only the four listed filters look at dates; any other filter value adds
                    // every client unchecked.
                    if ( activity.filter.equals( "5dias" ) ) {
                        days = 5;
                    } else if ( activity.filter.equals( "10dias" ) ) {
                        days = 10;
                    } else if ( activity.filter.equals( "15dias" ) ) {
                        days = 15;
                    } else if ( activity.filter.equals( "20dias" ) ) {
                        days = 20;
                    } else {
                        activity.clients.add( client );
                        continue;
                    }
                    // Under a day filter, a client without an entry date is left out.
                    if ( client.getDataHoraEntrada() != null && !client.getDataHoraEntrada().isEmpty() ) {
                        Date entrada = DateUtils.parse( "dd/MM/yyyy - HH:mm:ss", client.getDataHoraEntrada() );
                        // isDaysApart compares the parsed entry with the current time using the
                        // filter's day count, for example 10 for 10dias.
                        if ( EnviarMensagemClientesActivity.isDaysApart( activity, entrada, now, days ) ) {
                            activity.clients.add( client );
                        }
                    }
                }
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case 26: {
                HistoricoClienteActivity activity = (HistoricoClienteActivity) target;
                activity.history.clear();
                // The counter is reset together with the list, so it equals the number of children
                // in this snapshot rather than growing across callbacks.
                activity.accessCount = 0;
                for ( com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren() ) {
                    ServiceOrder entry = (ServiceOrder) child.getValue( ServiceOrder.class );
                    activity.history.add( entry );
                    activity.accessCount++;
                }
                TextView countView = activity.accessCountView;
                ActivityHelpers.appendAndSetText( new StringBuilder( "Acessos: " ), activity.accessCount, countView );
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case 27: {
                Iterator iterator = SnapshotUtils.clearAndGetChildren( ( (ListaNovosEstacionamentosActivity) target ).newUsers, dataSnapshot );
                while ( iterator.hasNext() ) {
                    AssistanceRecord establishment = ( (com.google.firebase.database.DataSnapshot) iterator.next() ).getValue( AssistanceRecord.class );
                    ( (ListaNovosEstacionamentosActivity) target ).newUsers.add( establishment );
                }
                ( (ListaNovosEstacionamentosActivity) target ).newUsersAdapter.notifyDataSetChanged();
                return;
            }
            case 28: {
                // The brand list is the static BrandsHolder.marcas, so every reader of it sees the
                // refresh; target is used only to notify the adapter.
                Iterator iterator = SnapshotUtils.clearAndGetChildren( BrandsHolder.marcas, dataSnapshot );
                while ( iterator.hasNext() ) {
                    Brand brand = (Brand) ( (com.google.firebase.database.DataSnapshot) iterator.next() ).getValue( Brand.class );
                    BrandsHolder.marcas.add( brand );
                }
                ( (MarcasActivity) target ).adapter.notifyDataSetChanged();
                return;
            }
            default:
                // For each service in the snapshot every payment item is checked, so the work
                // grows as services times items.
                for ( com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren() ) {
                    Service service = (Service) child.getValue( Service.class );
                    for ( ServiceItem item : (ArrayList<ServiceItem>) ( (PagamentoActivity) target ).servicos ) {
                        // An exact name match copies the price, formatted with two decimals in
                        // localeBrasil, and the description; the else means an exact match never
                        // also goes through the << rule.
                        if ( item.getNome().equals( service.getNome() ) ) {
                            item.setValor( String.format( ( (PagamentoActivity) target ).localeBrasil, "%.2f", Double.valueOf( service.getValorServico() ) ) );
                            item.setDescricao( service.getDescricao() );
                        } else if ( item.getNome().contains( "<<" ) ) {
                            // An item named Troca<<extra matches the service Troca by the text
                            // before the first <<, and takes only its description, not its price.
                            String nome = item.getNome();
                            String baseName = nome.substring( 0, nome.indexOf( "<<" ) );
                            if ( service.getNome().equals( baseName ) ) {
                                item.setDescricao( service.getDescricao() );
                            }
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final int g(Object obj) {
        // Reads the weight of a font file entry; any other argument type throws
        // ClassCastException.
        return ( (FontResourcesParserCompat.FontFileResourceEntry) obj ).getWeight();
    }

    @Override
    public final boolean h(Object obj) {
        return ( (FontResourcesParserCompat.FontFileResourceEntry) obj ).isItalic();
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory factory) {
        // Kind 8 and the default wrap target as an i5.c_2 in different loader classes, kind 9
        // needs Resources and delegates to the factory's Uri-to-InputStream loader, and kind 10
        // hands this in as the UriLoader's fetcher factory.
        switch (kind) {
            case 8:
                return new h1.e_2( (i5.c_2) target, 1 );
            case 9:
                return new ResourceLoader( (Resources) target, factory.build( Uri.class, InputStream.class ) );
            case 10:
                // UriLoader calls back into build(Uri), so for kind 10 target must be a
                // ContentResolver.
                return new UriLoader( this );
            default:
                return new i1.a_2( (i5.c_2) target );
        }
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public final void teardown() {
    }

    @Override
    public final DataFetcher build(Uri uri) {
        // Each call makes a new fetcher reading the uri through the ContentResolver in target.
        StreamLocalUriFetcher fetcher = new StreamLocalUriFetcher( (ContentResolver) target, uri );
        return fetcher;
    }

    @Override
    public final Object convert(byte[] bytes) {
        // ByteBuffer.wrap does not copy, so the buffer shares the array and sees any later change
        // to it.
        return ByteBuffer.wrap( bytes );
    }

    @Override
    public final Object then(Task task) {
        w0.m_2 wrapper = (w0.m_2) target;
        Task tokenTask;
        // A failed task must carry an exception, which checkNotNull enforces; it is logged and the
        // call goes on with the NO_RECAPTCHA token, while a successful task passes its result
        // string, and either way the chained task is what o0 returns.
        if ( !task.isSuccessful() ) {
            Exception exception = task.getException();
            Preconditions.checkNotNull( exception );
            Log.e(
                    "RecaptchaCallWrapper"
                    , "Failed to get Recaptcha token, error - " +
                            exception.getMessage() + "\n\n" +
                            " Failing open with a fake token."
            );
            tokenTask = wrapper.o0( "NO_RECAPTCHA" );
        } else {
            tokenTask = wrapper.o0( (String) task.getResult() );
        }
        return tokenTask;
    }

    public MultiCallback(int kind) {
        this.kind = kind;
        // Kinds 11, 13 and 20 get fixed targets, 13 none at all; every other kind gets a new
        // i5.c_2 built from this and 10.
        switch (this.kind) {
            case 11:
                this.target = new i5.c_2( null );
                break;
            case 13:
                this.target = null;
                break;
            case 20:
                this.target = v4.k_2.e;
                break;
            default:
                this.target = new i5.c_2( this, 10 );
                break;
        }
    }

    public MultiCallback(Object obj, int kind) {
        this.kind = kind;
        // The caller supplies target, which must be the type the kind's methods cast it to, for
        // example a ConsultarClienteActivity for kind 23.
        this.target = obj;
    }
}
