/*
 * Turns Firebase snapshots into totals, session data and widget states for ActivityPrincipal. The
 * mode fixed at construction picks one of six branches in onDataChange: sales, products, upcoming
 * reviews, expenses, licence status, or the employee list. Modes 0 and 3 share state through the
 * activity: mode 0 fills the four daily buckets and mode 3 fills receivableTotal. Both print
 * tvValorDiario from the same formula over both sets of fields, so the label uses the latest
 * values of each whichever read arrives last. Modes 1 and 4 write values into Sessao and then call
 * Sessao.sincronizar, and the default branch rebuilds Sessao's employee lists.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Expense;
import app.model.License;
import app.model.Login;
import app.model.Product;
import app.model.Sale;
import app.model.ScheduledService;
import util.StringUtils;
import util.DateUtils;

import com.mellatra.minhaassistencia.activity.ActivityPrincipal;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;
import java.util.Iterator;

public final class ActivityPrincipalCallback implements ValueEventListener {
   /**
    * Screen whose public totals, widgets and helpers the branches read and write directly.
    */
   public final ActivityPrincipal activity;
   /**
    * Selects the branch of onDataChange: 0 sales, 1 products, 2 scheduled services, 3 expenses, 4
    * licence; any other value loads the employee list.
    */
   public final int mode;

   public ActivityPrincipalCallback(ActivityPrincipal activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   /**
    * A cancelled or refused read is ignored, leaving every total, list and widget as the last
    * successful callback left it.
    */
   @Override
   public void onCancelled(DatabaseError databaseError) {
   }

   /**
    * Runs on each delivery of the watched data and rebuilds its results from the whole snapshot,
    * which is why modes 0, 2 and 3 reset their accumulators and the default branch clears its
    * lists before looping.
    */
   @Override
   public void onDataChange(DataSnapshot snapshot) {
      ActivityPrincipal target;
      DataSnapshot ds;
      Sale sale;
      double amount;
      double valor;
      switch(this.mode) {
      case 0:
         // Zeroed first so that a re-delivered snapshot replaces the day's sums instead of adding
         // to them.
         this.activity.dailyExpenses = 0.0;
         this.activity.dailyCard = 0.0;
         this.activity.dailyCash = 0.0;
         this.activity.dailyReceivable = 0.0;
         Iterator children = snapshot.getChildren().iterator();

         while(children.hasNext()) {
            ds = (DataSnapshot)children.next();
            sale = (Sale)ds.getValue(Sale.class);
            // Sales are bucketed by payment method: a missing method or "Dinheiro" adds to
            // dailyCash, "Débito" to dailyCard, "PIX" to dailyReceivable, and any other value to
            // dailyExpenses. The null test comes first because the later tests call equals on the
            // method. Example: 50 in Dinheiro, 30 in Débito and 20 with any other method give
            // dailyCash 50, dailyCard 30, dailyExpenses 20.
            if(sale.getFormaPagamento() == null) {
               amount = this.activity.dailyCash;
               valor = sale.getValorRecebido();
               this.activity.dailyCash = amount + valor;
            } else if(sale.getFormaPagamento().equals("Dinheiro")) {
               amount = this.activity.dailyCash;
               valor = sale.getValorRecebido();
               this.activity.dailyCash = amount + valor;
            } else if(sale.getFormaPagamento().equals("Débito")) {
               amount = this.activity.dailyCard;
               valor = sale.getValorRecebido();
               this.activity.dailyCard = amount + valor;
            } else if(sale.getFormaPagamento().equals("PIX")) {
               amount = this.activity.dailyReceivable;
               valor = sale.getValorRecebido();
               this.activity.dailyReceivable = amount + valor;
            } else {
               amount = this.activity.dailyExpenses;
               valor = sale.getValorRecebido();
               this.activity.dailyExpenses = amount + valor;
            }
         }

         // The empty-string concatenation turns cashViewMode into label text whatever its type.
         this.activity.tvAcessosTotal.setText("" + this.activity.cashViewMode);
         target = this.activity;
         // The cash label is cashTotal plus today's cash, formatted to two decimals with
         // brazilLocale; cashTotal 100 and dailyCash 50 print 150 with two decimals.
         amount = this.activity.cashTotal;
         valor = this.activity.dailyCash;
         Object[] args = new Object[]{Double.valueOf(amount + valor)};
         target.tvValorDinheiro.setText(String.format(this.activity.brazilLocale, "%.2f", args));
         // The card label adds cardTotal, expensesTotal and the dailyCard, dailyReceivable and
         // dailyExpenses buckets, leaving out only dailyCash. Example: cardTotal 200,
         // expensesTotal 10, dailyCard 30, dailyReceivable 20 and dailyExpenses 20 give 280.
         target = this.activity;
         amount = this.activity.cardTotal;
         valor = this.activity.dailyExpenses;
         double third = this.activity.dailyCard;
         double fourth = this.activity.expensesTotal;
         double fifth = this.activity.dailyReceivable;
         args = new Object[]{Double.valueOf(amount + valor + third + fourth + fifth)};
         target.tvValorCartao.setText(String.format(this.activity.brazilLocale, "%.2f", args));
         // The daily label adds cashTotal, cardTotal, valorVendas, expensesTotal and all four
         // daily buckets, then subtracts receivableTotal, which mode 3 sets. Example: 100+200+0+10
         // stored plus 50+30+20+20 daily, minus receivableTotal 40, prints 390.
         target = this.activity;
         amount = this.activity.cashTotal + this.activity.cardTotal + this.activity.valorVendas;
         valor = this.activity.expensesTotal;
         third = this.activity.dailyCash;
         fourth = this.activity.dailyExpenses;
         fifth = this.activity.dailyCard;
         double sixth = this.activity.dailyReceivable;
         double seventh = this.activity.receivableTotal;
         args = new Object[]{Double.valueOf(amount + valor + third + fourth + fifth + sixth - seventh)};
         target.tvValorDiario.setText(String.format(this.activity.brazilLocale, "%.2f", args));
         break;
      case 1:
         // StringUtils.collectInto receives Sessao.products and the snapshot and returns the
         // iterator walked here. Each element is deserialized as a Product and appended to
         // Sessao.products.
         Iterator products = StringUtils.collectInto(Sessao.products, snapshot);

         while(products.hasNext()) {
            DataSnapshot productSnapshot = (DataSnapshot)products.next();
            Product product = (Product)productSnapshot.getValue(Product.class);
            Sessao.products.add(product);
         }

         // productsLoaded ends true exactly when the list holds at least one product after the
         // loop. It is set before Sessao.sincronizar runs, and updateVisibility follows last.
         if(Sessao.products.size() > 0) {
            Sessao.productsLoaded = true;
         } else {
            Sessao.productsLoaded = false;
         }

         Sessao.sincronizar();
         this.activity.updateVisibility();
         break;
      case 2:
         // Taken once so every service is measured against the same instant.
         Date now = new Date();
         this.activity.serviceCount = 0;
         Iterator items = snapshot.getChildren().iterator();

         while(items.hasNext()) {
            DataSnapshot serviceSnapshot = (DataSnapshot)items.next();
            ScheduledService service = (ScheduledService)serviceSnapshot.getValue(ScheduledService.class);
            // The millisecond gap divided by 86400000, the milliseconds in a day, truncates toward
            // zero. A review 7 days 23 hours ahead gives 7 and counts, while one 8 days ahead
            // gives 8 and does not. Any past review gives zero or less and also counts.
            int daysDifference = (int)((service.getDataRevisao().getTime() - now.getTime()) / 86400000L);
            if(daysDifference <= 7) {
               ++this.activity.serviceCount;
            }
         }

         // With nothing due, the count label and icon are set INVISIBLE, which keeps their layout
         // space, instead of showing 0.
         if(this.activity.serviceCount > 0) {
            this.activity.scheduledReviewsCountText.setText("" + this.activity.serviceCount);
            this.activity.scheduledReviewsCountText.setVisibility(View.VISIBLE);
            this.activity.scheduledReviewsIcon.setVisibility(View.VISIBLE);
         } else {
            this.activity.scheduledReviewsCountText.setVisibility(View.INVISIBLE);
            this.activity.scheduledReviewsIcon.setVisibility(View.INVISIBLE);
         }
         break;
      case 3:
         // receivableTotal is rebuilt from each Expense child's getValor; mode 0 subtracts this
         // same field when it prints the daily label.
         this.activity.receivableTotal = 0.0;
         Iterator expenses = snapshot.getChildren().iterator();

         while(expenses.hasNext()) {
            ds = (DataSnapshot)expenses.next();
            Expense expense = (Expense)ds.getValue(Expense.class);
            double value = expense.getValor();
            this.activity.receivableTotal += value;
         }

         // Same formula as mode 0's daily label, recomputed so an expense change updates it
         // without a new sales read; tvValorDespesas then shows receivableTotal alone.
         target = this.activity;
         amount = this.activity.cashTotal + this.activity.dailyCash + this.activity.dailyExpenses + this.activity.dailyCard + this.activity.dailyReceivable;
         valor = this.activity.cardTotal;
         third = this.activity.expensesTotal;
         fourth = this.activity.valorVendas;
         fifth = this.activity.receivableTotal;
         args = new Object[]{Double.valueOf(amount + valor + third + fourth - fifth)};
         target.tvValorDiario.setText(String.format(this.activity.brazilLocale, "%.2f", args));
         this.activity.tvValorDespesas.setText(String.format(this.activity.brazilLocale, "%.2f", new Object[]{Double.valueOf(this.activity.receivableTotal)}));
         break;
      case 4:
         // The whole snapshot is one License, kept on the activity so the branches below and
         // dataHelper.save work on the same object.
         this.activity.subscriptionHelper = (License)snapshot.getValue(License.class);
         Date hoje = new Date();
         Date dataFinal = this.activity.subscriptionHelper.getDataExpiracao();
         // Uses the same truncating division as mode 2. An expiry 1 day 20 hours away gives 1,
         // while anything less than a full day ahead, or already past, gives 0 or below, which the
         // trial branch treats as expired.
         int dias = (int)((dataFinal.getTime() - hoje.getTime()) / 86400000L);
         // Sessao.subscriptionStatus takes the status as read and is synchronized before the
         // branches below run, so a status rewritten and saved below is not copied into it in this
         // pass.
         Sessao.subscriptionStatus = this.activity.subscriptionHelper.getStatusAssinatura();
         Sessao.sincronizar();
         // Trial status with 0 or fewer days left disables the ten action icons and shows the
         // licence button. From 1 to 20 days it shows the count, a toast and the button, with
         // wording that varies by range. Above 20 days nothing on screen changes.
         if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Em período de avaliação")) {
            if(dias <= 0) {
               this.activity.trialDaysText.setText("Assine a licença");
               Toast.makeText(this.activity, "O período de avaliação expirou. Clique em: Assinar licença.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.entryIcon.setEnabled(false);
               this.activity.exitIcon.setEnabled(false);
               this.activity.yardIcon.setEnabled(false);
               this.activity.scheduleClientIcon.setEnabled(false);
               this.activity.agreementIcon.setEnabled(false);
               this.activity.clientsIcon.setEnabled(false);
               this.activity.budgetsIcon.setEnabled(false);
               this.activity.openPaymentsIcon.setEnabled(false);
               this.activity.salesIcon.setEnabled(false);
               this.activity.scheduledReviewIcon.setEnabled(false);
            } else if(dias == 1) {
               Toast.makeText(this.activity, "Falta " + dias + " dia para encerrar o seu período de avaliação. Clique em: Assinar/Renovar licença.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.trialDaysText.setText(dias + " dia(s)");
            } else if(dias >= 2 && dias <= 7) {
               Toast.makeText(this.activity, "Falta(m) " + dias + " dia(s) para encerrar o seu período de avaliação. Assine em: Assinar licença.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.trialDaysText.setText(dias + " dia(s)");
            } else if(dias >= 8 && dias <= 20) {
               Toast.makeText(this.activity, "Falta(m) " + dias + " dia(s) para encerrar o seu período de avaliação", Toast.LENGTH_LONG).show();
               this.activity.trialDaysText.setText(dias + " dia(s)");
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
            }
         } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assine a licença")) {
            this.activity.trialDaysText.setText("Assine a licença");
            Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG).show();
            this.activity.signLicenseButton.setVisibility(View.VISIBLE);
            this.activity.entryIcon.setEnabled(false);
            this.activity.exitIcon.setEnabled(false);
            this.activity.yardIcon.setEnabled(false);
            this.activity.scheduleClientIcon.setEnabled(false);
            this.activity.agreementIcon.setEnabled(false);
            this.activity.clientsIcon.setEnabled(false);
            this.activity.budgetsIcon.setEnabled(false);
            this.activity.openPaymentsIcon.setEnabled(false);
            this.activity.salesIcon.setEnabled(false);
            this.activity.scheduledReviewIcon.setEnabled(false);
         } else if(!this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura confirmada") && !this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura efetivada")) {
            // A processing subscription is promoted: the icons are enabled and the status set to
            // "Assinatura efetivada". The expiry moves 1095 days past its stored value, and the
            // license is then saved through dataHelper.
            if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Processando assinatura")) {
               this.activity.trialDaysText.setText("");
               this.activity.signLicenseButton.setVisibility(View.INVISIBLE);
               this.activity.entryIcon.setEnabled(true);
               this.activity.exitIcon.setEnabled(true);
               this.activity.yardIcon.setEnabled(true);
               this.activity.scheduleClientIcon.setEnabled(true);
               this.activity.agreementIcon.setEnabled(true);
               this.activity.clientsIcon.setEnabled(true);
               this.activity.budgetsIcon.setEnabled(true);
               this.activity.openPaymentsIcon.setEnabled(true);
               this.activity.salesIcon.setEnabled(true);
               this.activity.scheduledReviewIcon.setEnabled(true);
               this.activity.subscriptionHelper.setStatusAssinatura("Assinatura efetivada");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.addDays(this.activity.subscriptionHelper.getDataExpiracao(), 1095));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura expirada")) {
               this.activity.trialDaysText.setText("Assine a licença");
               Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.signLicenseButton.setText("Assinar licença");
               this.activity.entryIcon.setEnabled(false);
               this.activity.exitIcon.setEnabled(false);
               this.activity.yardIcon.setEnabled(false);
               this.activity.scheduleClientIcon.setEnabled(false);
               this.activity.agreementIcon.setEnabled(false);
               this.activity.clientsIcon.setEnabled(false);
               this.activity.budgetsIcon.setEnabled(false);
               this.activity.openPaymentsIcon.setEnabled(false);
               this.activity.salesIcon.setEnabled(false);
               this.activity.scheduledReviewIcon.setEnabled(false);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura pendente")) {
               this.activity.trialDaysText.setText("Assinatura pendente");
               Toast.makeText(this.activity, "Pagamento pendente: Entre em contato conosco para regularizar o pagamento da mensalidade.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.signLicenseButton.setText("Mais informações");
               this.activity.entryIcon.setEnabled(true);
               this.activity.exitIcon.setEnabled(true);
               this.activity.yardIcon.setEnabled(true);
               this.activity.scheduleClientIcon.setEnabled(true);
               this.activity.agreementIcon.setEnabled(true);
               this.activity.clientsIcon.setEnabled(true);
               this.activity.budgetsIcon.setEnabled(true);
               this.activity.openPaymentsIcon.setEnabled(true);
               this.activity.salesIcon.setEnabled(true);
               this.activity.scheduledReviewIcon.setEnabled(true);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura pendente2")) {
               this.activity.trialDaysText.setText("Assinatura pendente");
               Toast.makeText(this.activity, "Pagamento pendente: Verifique os dados do cartão informado na Play Store.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.signLicenseButton.setText("Mais informações");
               this.activity.entryIcon.setEnabled(true);
               this.activity.exitIcon.setEnabled(true);
               this.activity.yardIcon.setEnabled(true);
               this.activity.scheduleClientIcon.setEnabled(true);
               this.activity.agreementIcon.setEnabled(true);
               this.activity.clientsIcon.setEnabled(true);
               this.activity.budgetsIcon.setEnabled(true);
               this.activity.openPaymentsIcon.setEnabled(true);
               this.activity.salesIcon.setEnabled(true);
               this.activity.scheduledReviewIcon.setEnabled(true);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura provisória")) {
               this.activity.trialDaysText.setText("Assinatura provisória");
               Toast.makeText(this.activity, "Acesso provisório. Efetue a assinatura para que o acesso ao sistema seja normalizado.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.signLicenseButton.setText("Assinar licença");
               this.activity.entryIcon.setEnabled(true);
               this.activity.exitIcon.setEnabled(true);
               this.activity.yardIcon.setEnabled(true);
               this.activity.scheduleClientIcon.setEnabled(true);
               this.activity.agreementIcon.setEnabled(true);
               this.activity.clientsIcon.setEnabled(true);
               this.activity.budgetsIcon.setEnabled(true);
               this.activity.openPaymentsIcon.setEnabled(true);
               this.activity.salesIcon.setEnabled(true);
               this.activity.scheduledReviewIcon.setEnabled(true);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Mais 3 dias")) {
               this.activity.subscriptionHelper.setStatusAssinatura("Em período de avaliação");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.addDays(this.activity.subscriptionHelper.getDataExpiracao(), 3));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Mais 6 dias")) {
               this.activity.subscriptionHelper.setStatusAssinatura("Em período de avaliação");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.addDays(this.activity.subscriptionHelper.getDataExpiracao(), 6));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Adicionar 5 dias")) {
               this.activity.subscriptionHelper.setStatusAssinatura("Em período de avaliação");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.daysFromNow(5));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Adicionar 10 dias")) {
               this.activity.subscriptionHelper.setStatusAssinatura("Em período de avaliação");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.daysFromNow(10));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Adicionar 15 dias")) {
               this.activity.subscriptionHelper.setStatusAssinatura("Em período de avaliação");
               this.activity.subscriptionHelper.setDataExpiracao(DateUtils.daysFromNow(15));
               this.activity.dataHelper.save(this.activity.subscriptionHelper);
            } else if(this.activity.subscriptionHelper.getStatusAssinatura().equals("Assinatura bloqueada")) {
               this.activity.trialDaysText.setText("Assine a licença");
               Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG).show();
               this.activity.signLicenseButton.setVisibility(View.VISIBLE);
               this.activity.signLicenseButton.setText("Assinar licença");
               this.activity.entryIcon.setEnabled(false);
               this.activity.exitIcon.setEnabled(false);
               this.activity.yardIcon.setEnabled(false);
               this.activity.scheduleClientIcon.setEnabled(false);
               this.activity.agreementIcon.setEnabled(false);
               this.activity.clientsIcon.setEnabled(false);
               this.activity.budgetsIcon.setEnabled(false);
               this.activity.openPaymentsIcon.setEnabled(false);
               this.activity.salesIcon.setEnabled(false);
               this.activity.scheduledReviewIcon.setEnabled(false);
               this.activity.configuracaoIcon2.setEnabled(false);
               this.activity.configuracaoIcon.setEnabled(false);
               this.activity.configuracaoIcon3.setEnabled(false);
            }
         }
         break;
      default:
         // Both lists are cleared so each delivery rebuilds them. The placeholder "Selecionar
         // funcionário" then sits at index 0 of employeeNames only, so name i+1 pairs with login
         // i.
         Sessao.employeeNames.clear();
         Sessao.employeeLogins.clear();
         Sessao.employeeNames.add("Selecionar funcionário");

         for(Iterator logins = snapshot.getChildren().iterator(); logins.hasNext(); ) {
            DataSnapshot loginSnapshot = (DataSnapshot)logins.next();
            Login login = (Login)loginSnapshot.getValue(Login.class);
            // Only logins that are enabled and whose getIdAssistencia equals
            // AppConstants.numeroAssistencia are listed. The name and the login are appended
            // together to keep the pairing.
            if(login.isHabilitado() && login.getIdAssistencia() == AppConstants.numeroAssistencia) {
               Sessao.employeeNames.add(login.getNome());
               Sessao.employeeLogins.add(login.getLogin());
            }
         }
      }

   }
}
