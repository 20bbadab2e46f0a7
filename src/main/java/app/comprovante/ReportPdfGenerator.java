/*
 * Builds PDF receipts and reports with iText and hands each one to other apps through an Android
 * share chooser. A caller first sets fileName, then createOutputFile opens a fresh Document on
 * external storage and creates every font. The header, row, photo and spacer helpers then all
 * write into that shared document field. Last, finishDocument closes the file and shareFile grants
 * access and starts the chooser. generateSaleReport runs this whole order for a sale; for other
 * records the caller drives the same steps, some through the Portuguese-named wrappers at the end.
 * Layout choices read static switches and company data from AppSettings.
 */
package app.comprovante;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

import app.listeners.ActivityHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.ScheduledService;
import app.model.ServiceOrder;
import app.model.Quote;
import app.model.Sale;
import app.model.Configuracoes;

import com.itextpdf.text.pdf.draw.LineSeparator;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;

import util.IdGenerator;

import config.AppSettings;

import util.StringUtils;

import app.format.ReceiptPrinter;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Holds one report in progress: the document, table, path and fonts are plain public fields that
 * each step reads and overwrites, so building two reports at once on one instance would mix their
 * state.
 */
public final class ReportPdfGenerator {
    /**
     * Used for toasts, string resources and the package manager, and as the context for
     * FileProvider and the share chooser.
     */
    public final Activity activity;
    /**
     * Replaced by a new Document on every createOutputFile call; every add helper writes here, so
     * the document must be open before any of them runs.
     */
    public Document document;
    /**
     * Set by setFileName or setSaleFileName and read by createOutputFile to build the path, so it
     * must be set before the file is created.
     */
    public String fileName;
    /**
     * Absolute path of the last file opened by createOutputFile; shareFile and getFilePath read
     * it.
     */
    public String filePath;
    /**
     * Only createTestTable creates this table, and addDeviceInfo appends rows to it, so that order
     * is required.
     */
    public PdfPTable table;
    /**
     * Every Font field stays null until createOutputFile assigns it, so a caller passing these
     * fields to a helper must open the file first.
     */
    public Font detailFont;
    public Font emphasisFont;
    public Font valueFont;
    public Font headingFont;
    public Font noteFont;
    public Font textFont;
    public Font totalLabelFont;
    public Font boldFont;
    public Font smallFont;
    public Font subtitleFont;
    public Font titleFont;
    public Font labelFont;
    // PagamentoActivity reads the same fonts under these names; createOutputFile sets them.
    public Font estiloTitulo, estiloRotulo, estiloValor, estiloItem, estiloItemValor, estiloTotal, estiloTotalValor, estiloTexto, estiloDescricao;
    /**
     * Further aliases of the same Font objects, assigned together with the estilo names at the end
     * of createOutputFile.
     */
    public Font tituloFont, textoNegritoFont, textoFont, valorFont, textoItalicoFont, textoPequenoFont;

    /**
     * Stores the activity only; no document, path or fonts exist until createOutputFile runs.
     */
    public ReportPdfGenerator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compresses at maximum JPEG quality into memory so that iText's Image.getInstance can read
     * the bytes; JPEG keeps no alpha channel, so any transparency in the bitmap is lost.
     */
    public static byte[] toJpegBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Nine columns with relative weights summing to 23, so Serviços / Produtos gets 4/23 of the
     * width and the last column 1/23. The width comes from PageSize.A4.rotate(), the same value
     * createOutputFile uses when portrait is false. Rows added through addDeviceInfo must follow
     * this header order.
     */
    public final void createTestTable() {
        // PdfPTable completes a row only after nine cells, so each addDeviceInfo call must add
        // exactly nine or the following rows shift across columns.
        this.table = new PdfPTable(new float[]{2.0f, 3.0f, 2.0f, 3.0f, 3.0f, 3.0f, 4.0f, 2.0f, 1.0f});
        // 1 is the centred alignment in iText's Element constants; it applies to the cells that
        // addCell builds from plain strings.
        this.table.getDefaultCell().setHorizontalAlignment(1);
        Rectangle landscape = PageSize.A4.rotate();
        this.table.setTotalWidth(landscape.getWidth());
        this.table.setWidthPercentage(100.0f);
        this.table.addCell("Número");
        this.table.addCell("Item em mautenção");
        this.table.addCell("Entrada");
        this.table.addCell("Saída");
        this.table.addCell("Func entrada/saída");
        this.table.addCell("Func serviço");
        this.table.addCell("Serviços / Produtos");
        this.table.addCell("Desconto");
        this.table.addCell("Valor");
        // Marks the first row as a header, so iText repeats it on each page the table spans.
        this.table.setHeaderRows(1);
        PdfPTable testTable = this.table;
        // Row 0 is the header row just added; its cells are shaded afterwards because addCell
        // copied the default cell, which has no background.
        PdfPCell[] cells = testTable.getRow(0).getCells();
        for (int i = 0; i < cells.length; i++) {
            cells[i].setBackgroundColor(BaseColor.GRAY);
        }
        this.table.getDefaultCell().setHorizontalAlignment(1);
    }

    /**
     * The client and seller rows appear only when non-empty, while payment method and date/time
     * always print, with date and hour joined by " / ".
     */
    public final void addSaleHeader(Sale sale) throws DocumentException {
        if (sale.getNomeCliente() != null && !sale.getNomeCliente().isEmpty()) {
            addLabeledRow("Cliente:", this.labelFont, sale.getNomeCliente(), this.textFont);
        }
        if (sale.getVendedor() != null && !sale.getVendedor().isEmpty()) {
            addLabeledRow("Vendedor:", this.labelFont, sale.getVendedor(), this.textFont);
        }
        addLabeledRow("Forma de pagamento:", this.labelFont, sale.getFormaPagamento(), this.textFont);
        addLabeledRow("Data/Hora:", this.labelFont, sale.getDataVenda() + " / " + sale.getHoraVenda(), this.textFont);
    }

    /**
     * Writes the client and device block for an AtendimentoDto; each optional row is skipped when
     * its value is null or empty, and some rows also depend on AppSettings switches.
     */
    public final void addServiceOrderHeader(AtendimentoDto atendimentoDto, boolean hideStatus) throws DocumentException {
        if (atendimentoDto.getNomeCliente() != null && !atendimentoDto.getNomeCliente().isEmpty()) {
            addLabeledRow("Nome:", this.labelFont, atendimentoDto.getNomeCliente(), this.textFont);
        }
        // The phone row needs both printClientPhone and a first phone; a second phone is only
        // appended after a first, and each number passes through IdGenerator.formatPhone before
        // they are joined with " / ".
        if (AppSettings.printClientPhone && atendimentoDto.getCelularCliente() != null && !atendimentoDto.getCelularCliente().isEmpty()) {
            String phone = IdGenerator.formatPhone(atendimentoDto.getCelularCliente());
            if (atendimentoDto.getCelularDoisCliente() != null && !atendimentoDto.getCelularDoisCliente().isEmpty()) {
                phone = phone.concat(" / ").concat(IdGenerator.formatPhone(atendimentoDto.getCelularDoisCliente()));
            }
            addLabeledRow("Telefone:", this.labelFont, phone, this.textFont);
        }
        if (atendimentoDto.getEnderecoCliente() != null && !atendimentoDto.getEnderecoCliente().isEmpty()) {
            addLabeledRow("Endereço:", this.labelFont, atendimentoDto.getEnderecoCliente(), this.textFont);
        }
        if (atendimentoDto.getPontoReferencia() != null && !atendimentoDto.getPontoReferencia().isEmpty()) {
            addLabeledRow("Ponto de referência:", this.labelFont, atendimentoDto.getPontoReferencia(), this.textFont);
        }
        // Company clients show CNPJ and state registration whatever printCpf says; individuals
        // show the document under RG/CPF only when printCpf is on.
        if (atendimentoDto.isPessoaJuridica()) {
            if (atendimentoDto.getCpfCnpj() != null && !atendimentoDto.getCpfCnpj().isEmpty()) {
                addLabeledRow("CNPJ:", this.labelFont, atendimentoDto.getCpfCnpj(), this.textFont);
            }
            if (atendimentoDto.getInscricaoEstadual() != null && !atendimentoDto.getInscricaoEstadual().isEmpty()) {
                addLabeledRow("Inscrição estadual:", this.labelFont, atendimentoDto.getInscricaoEstadual(), this.textFont);
            }
        } else if (!atendimentoDto.isPessoaJuridica() && AppSettings.printCpf && atendimentoDto.getCpfCnpj() != null && !atendimentoDto.getCpfCnpj().isEmpty()) {
            addLabeledRow("RG/CPF:", this.labelFont, atendimentoDto.getCpfCnpj(), this.textFont);
        }
        if (atendimentoDto.getConvenio() != null && !atendimentoDto.getConvenio().isEmpty()) {
            addLabeledRow("Convênio:", this.labelFont, atendimentoDto.getConvenio(), this.textFont);
        }
        // Number and item always print, the item line being ReceiptPrinter.joinNonEmpty of item,
        // brand and model.
        addLabeledRow("Número:", this.labelFont, atendimentoDto.getNumero(), this.textFont);
        addLabeledRow("Item em manutenção:", this.labelFont, ReceiptPrinter.joinNonEmpty(atendimentoDto.getItemEmManutencao(), atendimentoDto.getMarca(), atendimentoDto.getModelo()), this.textFont);
        // getNumeroSerie is tested with isEmpty alone, so it must be non-null whenever
        // printSerialNumber is on.
        if (AppSettings.printSerialNumber && !atendimentoDto.getNumeroSerie().isEmpty()) {
            addLabeledRow("Número de série:", this.labelFont, atendimentoDto.getNumeroSerie(), this.textFont);
        }
        // hideStatus lets a caller drop the status row even when printStatus is enabled.
        if (AppSettings.printStatus && !hideStatus) {
            addLabeledRow("Status:", this.labelFont, atendimentoDto.getStatus(), this.textFont);
        }
        // The DTO keeps the entry date as text, so it is parsed by DateUtils first and then
        // reformatted with seconds.
        Date entryDate = DateUtils.parse(atendimentoDto.getDataEntrada());
        addLabeledRow("Data/Hora entrada:", this.labelFont, DateUtils.format("dd/MM/yyyy - HH:mm:ss", entryDate), this.textFont);
    }

    /**
     * Same block as addServiceOrderHeader for a ServiceOrder, except that the phone row ignores
     * printClientPhone and the entry time is formatted directly, without parsing.
     */
    public final void addEntryHeader(ServiceOrder serviceOrder, boolean hideStatus) throws DocumentException {
        if (serviceOrder.getNomeCliente() != null && !serviceOrder.getNomeCliente().isEmpty()) {
            addLabeledRow("Nome:", this.labelFont, serviceOrder.getNomeCliente(), this.textFont);
        }
        if (serviceOrder.getCelularCliente() != null && !serviceOrder.getCelularCliente().isEmpty()) {
            String phone = IdGenerator.formatPhone(serviceOrder.getCelularCliente());
            if (serviceOrder.getCelularDoisCliente() != null && !serviceOrder.getCelularDoisCliente().isEmpty()) {
                phone = phone.concat(" / ").concat(IdGenerator.formatPhone(serviceOrder.getCelularDoisCliente()));
            }
            addLabeledRow("Telefone:", this.labelFont, phone, this.textFont);
        }
        if (serviceOrder.getEnderecoCliente() != null && !serviceOrder.getEnderecoCliente().isEmpty()) {
            addLabeledRow("Endereço:", this.labelFont, serviceOrder.getEnderecoCliente(), this.textFont);
        }
        if (serviceOrder.getPontoReferencia() != null && !serviceOrder.getPontoReferencia().isEmpty()) {
            addLabeledRow("Ponto de referência:", this.labelFont, serviceOrder.getPontoReferencia(), this.textFont);
        }
        if (serviceOrder.isPessoaJuridica()) {
            if (serviceOrder.getCpfCnpj() != null && !serviceOrder.getCpfCnpj().isEmpty()) {
                addLabeledRow("CNPJ:", this.labelFont, serviceOrder.getCpfCnpj(), this.textFont);
            }
            if (serviceOrder.getInscricaoEstadual() != null && !serviceOrder.getInscricaoEstadual().isEmpty()) {
                addLabeledRow("Inscrição estadual:", this.labelFont, serviceOrder.getInscricaoEstadual(), this.textFont);
            }
        } else if (!serviceOrder.isPessoaJuridica() && AppSettings.printCpf && serviceOrder.getCpfCnpj() != null && !serviceOrder.getCpfCnpj().isEmpty()) {
            addLabeledRow("RG/CPF:", this.labelFont, serviceOrder.getCpfCnpj(), this.textFont);
        }
        if (serviceOrder.getConvenio() != null && !serviceOrder.getConvenio().isEmpty()) {
            addLabeledRow("Convênio:", this.labelFont, serviceOrder.getConvenio(), this.textFont);
        }
        addLabeledRow("Número:", this.labelFont, serviceOrder.getNumero(), this.textFont);
        addLabeledRow("Item em manutenção:", this.labelFont, ReceiptPrinter.joinNonEmpty(serviceOrder.getItemEmManutencao(), serviceOrder.getMarca(), serviceOrder.getModelo()), this.textFont);
        if (AppSettings.printSerialNumber && !serviceOrder.getNumeroSerie().isEmpty()) {
            addLabeledRow("Número de série:", this.labelFont, serviceOrder.getNumeroSerie(), this.textFont);
        }
        if (AppSettings.printStatus && !hideStatus) {
            addLabeledRow("Status:", this.labelFont, serviceOrder.getStatus(), this.textFont);
        }
        addLabeledRow("Data/Hora entrada:", this.labelFont, DateUtils.format("dd/MM/yyyy - HH:mm:ss", serviceOrder.getHoraEntrada()), this.textFont);
    }

    /**
     * Quote variant: the name row always prints, even when empty. It has no convênio or status
     * row, and it ends with the quoting employee and the quote date with time.
     */
    public final void addBudgetHeader(Quote quote) throws DocumentException {
        addLabeledRow("Nome:", this.labelFont, quote.getNomeCliente(), this.textFont);
        if (quote.getCelularCliente() != null && !quote.getCelularCliente().isEmpty()) {
            String phone = IdGenerator.formatPhone(quote.getCelularCliente());
            if (quote.getCelularDoisCliente() != null && !quote.getCelularDoisCliente().isEmpty()) {
                phone = phone.concat(" / ").concat(IdGenerator.formatPhone(quote.getCelularDoisCliente()));
            }
            addLabeledRow("Telefone:", this.labelFont, phone, this.textFont);
        }
        if (quote.getEnderecoCliente() != null && !quote.getEnderecoCliente().isEmpty()) {
            addLabeledRow("Endereço:", this.labelFont, quote.getEnderecoCliente(), this.textFont);
        }
        if (quote.getPontoReferencia() != null && !quote.getPontoReferencia().isEmpty()) {
            addLabeledRow("Ponto de referência:", this.labelFont, quote.getPontoReferencia(), this.textFont);
        }
        if (quote.isPessoaJuridica()) {
            if (quote.getCpfCnpj() != null && !quote.getCpfCnpj().isEmpty()) {
                addLabeledRow("CNPJ:", this.labelFont, quote.getCpfCnpj(), this.textFont);
            }
            if (quote.getInscricaoEstadual() != null && !quote.getInscricaoEstadual().isEmpty()) {
                addLabeledRow("Inscrição estadual:", this.labelFont, quote.getInscricaoEstadual(), this.textFont);
            }
        } else if (!quote.isPessoaJuridica() && AppSettings.printCpf && quote.getCpfCnpj() != null && !quote.getCpfCnpj().isEmpty()) {
            addLabeledRow("RG/CPF:", this.labelFont, quote.getCpfCnpj(), this.textFont);
        }
        addLabeledRow("Número:", this.labelFont, quote.getNumero(), this.textFont);
        addLabeledRow("Item em manutenção:", this.labelFont, ReceiptPrinter.joinNonEmpty(quote.getItemEmManutencao(), quote.getMarca(), quote.getModelo()), this.textFont);
        if (AppSettings.printSerialNumber && !quote.getNumeroSerie().isEmpty()) {
            addLabeledRow("Número de série:", this.labelFont, quote.getNumeroSerie(), this.textFont);
        }
        if (quote.getFuncionarioOrcamento() != null && !quote.getFuncionarioOrcamento().isEmpty()) {
            addLabeledRow("Funcionário:", this.labelFont, quote.getFuncionarioOrcamento(), this.textFont);
        }
        addLabeledRow("Data/Hora orçamento:", this.labelFont, DateUtils.format("dd/MM/yyyy - HH:mm:ss", quote.getDataOrcamento()), this.textFont);
    }

    /**
     * Scheduled-revision variant: the item line is labelled Revisão, the employee comes from the
     * revision record and the date prints without time.
     */
    public final void addRevisionHeader(ScheduledService scheduledService) throws DocumentException {
        addLabeledRow("Nome:", this.labelFont, scheduledService.getNomeCliente(), this.textFont);
        if (scheduledService.getCelularCliente() != null && !scheduledService.getCelularCliente().isEmpty()) {
            String phone = IdGenerator.formatPhone(scheduledService.getCelularCliente());
            if (scheduledService.getCelularDoisCliente() != null && !scheduledService.getCelularDoisCliente().isEmpty()) {
                phone = phone.concat(" / ").concat(IdGenerator.formatPhone(scheduledService.getCelularDoisCliente()));
            }
            addLabeledRow("Telefone:", this.labelFont, phone, this.textFont);
        }
        if (scheduledService.getEnderecoCliente() != null && !scheduledService.getEnderecoCliente().isEmpty()) {
            addLabeledRow("Endereço:", this.labelFont, scheduledService.getEnderecoCliente(), this.textFont);
        }
        if (scheduledService.getPontoReferencia() != null && !scheduledService.getPontoReferencia().isEmpty()) {
            addLabeledRow("Ponto de referência:", this.labelFont, scheduledService.getPontoReferencia(), this.textFont);
        }
        if (scheduledService.isPessoaJuridica()) {
            if (scheduledService.getCpfCnpj() != null && !scheduledService.getCpfCnpj().isEmpty()) {
                addLabeledRow("CNPJ:", this.labelFont, scheduledService.getCpfCnpj(), this.textFont);
            }
            if (scheduledService.getInscricaoEstadual() != null && !scheduledService.getInscricaoEstadual().isEmpty()) {
                addLabeledRow("Inscrição estadual:", this.labelFont, scheduledService.getInscricaoEstadual(), this.textFont);
            }
        } else if (!scheduledService.isPessoaJuridica() && AppSettings.printCpf && scheduledService.getCpfCnpj() != null && !scheduledService.getCpfCnpj().isEmpty()) {
            addLabeledRow("RG/CPF:", this.labelFont, scheduledService.getCpfCnpj(), this.textFont);
        }
        addLabeledRow("Número:", this.labelFont, scheduledService.getNumero(), this.textFont);
        addLabeledRow("Revisão:", this.labelFont, ReceiptPrinter.joinNonEmpty(scheduledService.getItemEmManutencao(), scheduledService.getMarca(), scheduledService.getModelo()), this.textFont);
        if (AppSettings.printSerialNumber && !scheduledService.getNumeroSerie().isEmpty()) {
            addLabeledRow("Número de série:", this.labelFont, scheduledService.getNumeroSerie(), this.textFont);
        }
        if (scheduledService.getFuncionarioRevisaoProgramada() != null && !scheduledService.getFuncionarioRevisaoProgramada().isEmpty()) {
            addLabeledRow("Funcionário:", this.labelFont, scheduledService.getFuncionarioRevisaoProgramada(), this.textFont);
        }
        addLabeledRow("Data da revisão programada:", this.labelFont, DateUtils.format("dd/MM/yyyy", scheduledService.getDataRevisao()), this.textFont);
    }

    /**
     * Lays out one to six photos in up to two rows of three and sizes all of them from the first
     * photo's pixel size. A later photo is read only when every earlier one is present, so a null
     * in the middle drops the rest; bitmap itself must be non-null.
     */
    public final void addPhotoGrid(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, Bitmap bitmap5, Bitmap bitmap6) throws IOException, DocumentException {
        Image image1 = Image.getInstance(toJpegBytes(bitmap));
        // The number of photos per row grows as the first photo gets smaller.
        float f = image1.getHeight();
        // Height picks the base: up to 150 gives 3, above 150 up to 200 gives 4, and above 200
        // gives 5.
        int i = (f <= 100.0f || (f > 100.0f && f <= 150.0f)) ? 3 : f > 150.0f && f <= 200.0f ? 4 : 5;
        // Width then scales the base: below 100 times 4, below 150 times 3, below 200 times 2,
        // below 250 plus 2, below 300 plus 1, and 300 or wider leaves it. Example: height 120 and
        // width 180 give 3 * 2 = 6, so each photo fits within 595 / 6 ≈ 99 points of A4 width.
        float f2 = image1.getWidth();
        if (f2 < 100.0f) {
            i *= 4;
        } else if (f2 >= 100.0f && f2 < 150.0f) {
            i *= 3;
        } else if (f2 >= 150.0f && f2 < 200.0f) {
            i *= 2;
        } else if (f2 >= 200.0f && f2 < 250.0f) {
            i += 2;
        } else if (f2 >= 250.0f && f2 < 300.0f) {
            i++;
        }
        Rectangle page = PageSize.A4;
        float columns = i;
        // scaleToFit keeps the aspect ratio; the full page height as the second bound means the
        // column width is what normally limits the size.
        image1.scaleToFit((page.getWidth()) / columns, page.getHeight());
        Image image2 = null;
        Image image3 = null;
        Image image4 = null;
        Image image5 = null;
        Image image6 = null;
        if (bitmap2 != null) {
            image2 = Image.getInstance(toJpegBytes(bitmap2));
            image2.scaleToFit((page.getWidth()) / columns, page.getHeight());
            if (bitmap3 != null) {
                image3 = Image.getInstance(toJpegBytes(bitmap3));
                image3.scaleToFit((page.getWidth()) / columns, page.getHeight());
                if (bitmap4 != null) {
                    image4 = Image.getInstance(toJpegBytes(bitmap4));
                    image4.scaleToFit((page.getWidth()) / columns, page.getHeight());
                    if (bitmap5 != null) {
                        image5 = Image.getInstance(toJpegBytes(bitmap5));
                        image5.scaleToFit((page.getWidth()) / columns, page.getHeight());
                        if (bitmap6 != null) {
                            image6 = Image.getInstance(toJpegBytes(bitmap6));
                            image6.scaleToFit((page.getWidth()) / columns, page.getHeight());
                        }
                    }
                }
            }
        }
        // The space-only strings give a small indent before each row and an empty line between the
        // rows.
        Paragraph firstGap = new Paragraph("   ");
        Phrase firstRow = new Phrase("      ");
        Paragraph secondGap = new Paragraph("    ");
        Phrase secondRow = new Phrase("      ");
        // A Chunk built with changeLeading true lets the line grow to the image height, so the
        // rows of photos do not overlap.
        firstRow.add(new Chunk(image1, 0, 0, true));
        firstRow.add("   ");
        if (image2 != null) {
            firstRow.add(new Chunk(image2, 0, 0, true));
            firstRow.add("   ");
            if (image3 != null) {
                // The third photo gets no trailing spaces because it closes the first row; photos
                // four to six go to the second row.
                firstRow.add(new Chunk(image3, 0, 0, true));
                if (image4 != null) {
                    secondRow.add(new Chunk(image4, 0, 0, true));
                    secondRow.add("   ");
                    if (image5 != null) {
                        secondRow.add(new Chunk(image5, 0, 0, true));
                        secondRow.add("   ");
                        if (image6 != null) {
                            secondRow.add(new Chunk(image6, 0, 0, true));
                        }
                    }
                }
            }
        }
        this.document.add(firstGap);
        this.document.add(firstRow);
        // The second row and the gap before it are added only when a fourth photo exists.
        if (image4 != null) {
            this.document.add(secondGap);
            this.document.add(secondRow);
        }
    }

    /**
     * Same sizing and layout as addPhotoGrid, but for images that are already encoded, so nothing
     * is re-encoded as JPEG and any format Image.getInstance reads is accepted; bArr must be
     * non-null.
     */
    public final void addPhotoGridBytes(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4, byte[] bArr5, byte[] bArr6) throws IOException, DocumentException {
        Image image1 = Image.getInstance(bArr);
        // The number of photos per row grows as the first photo gets smaller.
        float f = image1.getHeight();
        int i = (f <= 100.0f || (f > 100.0f && f <= 150.0f)) ? 3 : f > 150.0f && f <= 200.0f ? 4 : 5;
        float f2 = image1.getWidth();
        if (f2 < 100.0f) {
            i *= 4;
        } else if (f2 >= 100.0f && f2 < 150.0f) {
            i *= 3;
        } else if (f2 >= 150.0f && f2 < 200.0f) {
            i *= 2;
        } else if (f2 >= 200.0f && f2 < 250.0f) {
            i += 2;
        } else if (f2 >= 250.0f && f2 < 300.0f) {
            i++;
        }
        Rectangle page = PageSize.A4;
        float columns = i;
        image1.scaleToFit((page.getWidth()) / columns, page.getHeight());
        Image image2 = null;
        Image image3 = null;
        Image image4 = null;
        Image image5 = null;
        Image image6 = null;
        if (bArr2 != null) {
            image2 = Image.getInstance(bArr2);
            image2.scaleToFit((page.getWidth()) / columns, page.getHeight());
            if (bArr3 != null) {
                image3 = Image.getInstance(bArr3);
                image3.scaleToFit((page.getWidth()) / columns, page.getHeight());
                if (bArr4 != null) {
                    image4 = Image.getInstance(bArr4);
                    image4.scaleToFit((page.getWidth()) / columns, page.getHeight());
                    if (bArr5 != null) {
                        image5 = Image.getInstance(bArr5);
                        image5.scaleToFit((page.getWidth()) / columns, page.getHeight());
                        if (bArr6 != null) {
                            image6 = Image.getInstance(bArr6);
                            image6.scaleToFit((page.getWidth()) / columns, page.getHeight());
                        }
                    }
                }
            }
        }
        Paragraph firstGap = new Paragraph("   ");
        Phrase firstRow = new Phrase("      ");
        Paragraph secondGap = new Paragraph("    ");
        Phrase secondRow = new Phrase("      ");
        firstRow.add(new Chunk(image1, 0, 0, true));
        firstRow.add("   ");
        if (image2 != null) {
            firstRow.add(new Chunk(image2, 0, 0, true));
            firstRow.add("   ");
            if (image3 != null) {
                firstRow.add(new Chunk(image3, 0, 0, true));
                if (image4 != null) {
                    secondRow.add(new Chunk(image4, 0, 0, true));
                    secondRow.add("   ");
                    if (image5 != null) {
                        secondRow.add(new Chunk(image5, 0, 0, true));
                        secondRow.add("   ");
                        if (image6 != null) {
                            secondRow.add(new Chunk(image6, 0, 0, true));
                        }
                    }
                }
            }
        }
        this.document.add(firstGap);
        this.document.add(firstRow);
        if (image4 != null) {
            this.document.add(secondGap);
            this.document.add(secondRow);
        }
    }

    /**
     * Adds one nine-cell row. The parameter order differs from the cell order, and item is placed
     * second to match the header. entryEmployee must be non-null because equals is called on it.
     */
    public final void addDeviceInfo(String number, String entryDate, String exitDate, String entryEmployee, String exitEmployee, String serviceEmployee, String services, String item, String discount, String value) {
        this.table.addCell(number);
        this.table.addCell(item);
        this.table.addCell(entryDate);
        this.table.addCell(exitDate);
        // The same employee for entry and exit prints once; different ones print both, e.g. A and
        // B give "A / B".
        if (entryEmployee.equals(exitEmployee)) {
            this.table.addCell(entryEmployee);
        } else {
            this.table.addCell(entryEmployee + " / " + exitEmployee);
        }
        // A null or empty service employee prints Não especificado, so the row still gets its nine
        // cells.
        if (serviceEmployee == null || serviceEmployee.isEmpty()) {
            this.table.addCell("Não especificado");
        } else {
            this.table.addCell(serviceEmployee);
        }
        this.table.addCell(services);
        this.table.addCell(discount);
        this.table.addCell(value);
    }

    /**
     * Places the company logo at an absolute position near the top-left, sized from its pixel
     * size, then adds spacers so the text that follows starts below it. extraOffset moves the logo
     * further down by that many points.
     */
    public final void addLogoImage(int extraOffset, boolean portrait) throws IOException, DocumentException {
        byte[] logoBytes = toJpegBytes(AppSettings.logo);
        Image logo = Image.getInstance(logoBytes);
        // Logo size decides its scale, its distance from the top and the blank lines after it.
        float f = logo.getHeight();
        int columns = 3;
        int spacers;
        int offset;
        // Height buckets: up to 100 gives offset 90 and up to 150 gives offset 100, both with
        // three columns and no spacers. Taller logos get more columns and spacers, and portrait
        // and landscape differ there.
        if (f <= 100.0f) {
            offset = 90;
            spacers = 0;
        } else if (f > 100.0f && f <= 150.0f) {
            offset = 100;
            spacers = 0;
        } else {
            spacers = 2;
            if (f > 150.0f && f <= 200.0f) {
                columns = 4;
                if (portrait) {
                    offset = 110;
                    spacers = 1;
                } else {
                    offset = 130;
                }
            } else if (f > 200.0f && f <= 250.0f) {
                columns = 5;
                if (portrait) {
                    offset = 120;
                } else {
                    offset = 140;
                    spacers = 3;
                }
            } else {
                // A logo taller than 250 starts from zero columns, zero offset and no spacers, so
                // only the width steps that add can raise the column count.
                offset = 0;
                columns = 0;
                spacers = 0;
            }
        }
        // Width adjusts the count as in addPhotoGrid. Example: height 180, width 220, portrait
        // gives 4 columns, then 4 + 2 = 6, with offset 110 and one spacer.
        float f2 = logo.getWidth();
        if (f2 < 100.0f) {
            columns *= 4;
        } else if (f2 >= 100.0f && f2 < 150.0f) {
            columns *= 3;
        } else if (f2 >= 150.0f && f2 < 200.0f) {
            columns *= 2;
        } else if (f2 >= 200.0f && f2 < 250.0f) {
            columns += 2;
        } else if (f2 >= 250.0f && f2 < 300.0f) {
            columns++;
        }
        Rectangle page = PageSize.A4;
        float top;
        float bottom;
        // Portrait fits the logo into a 1/columns slice of the A4 width; landscape splits the
        // rotated width into columns + 1 slices.
        if (portrait) {
            logo.scaleToFit((page.getWidth()) / columns, page.getHeight());
            top = page.getTop();
            bottom = page.getBottom();
        } else {
            Rectangle rotated = page.rotate();
            float width = (rotated.getWidth()) / (columns + 1);
            Rectangle rotatedForHeight = page.rotate();
            logo.scaleToFit(width, rotatedForHeight.getHeight());
            Rectangle rotatedForPosition = page.rotate();
            top = rotatedForPosition.getTop();
            bottom = rotatedForPosition.getBottom();
        }
        // setAbsolutePosition takes the lower-left corner measured from the page bottom; on A4
        // portrait, 842 high, offset 110 and extraOffset 0 put the lower edge at 732, 40 points
        // from the left.
        logo.setAbsolutePosition(40.0f, top - bottom - offset - extraOffset);
        this.document.add(logo);
        // An absolutely positioned image sits outside the text flow, so these spacers are what
        // move the following content down past it.
        for (int count = 0; count < spacers; count++) {
            addSpacer();
        }
    }

    /**
     * Centred variant of addLogoImage. It first scales the logo to a third of the A4 width, so the
     * height buckets below test that scaled height and not the raw pixels.
     */
    public final void addLogoWithName(boolean portrait, boolean withName) throws IOException, DocumentException {
        byte[] logoBytes = toJpegBytes(AppSettings.logo);
        Image logo = Image.getInstance(logoBytes);
        Rectangle page = PageSize.A4;
        logo.scaleToFit((page.getWidth()) / 3.0f, page.getHeight());
        float f = logo.getHeight();
        int columns = 3;
        int spacers;
        int offset;
        if (f <= 100.0f) {
            offset = 90;
            spacers = 0;
        } else if (f > 100.0f && f <= 150.0f) {
            offset = 100;
            spacers = 0;
        } else {
            spacers = 2;
            if (f > 150.0f && f <= 200.0f) {
                columns = 4;
                if (portrait) {
                    offset = 110;
                    spacers = 1;
                } else {
                    offset = 130;
                }
            } else if (f > 200.0f && f <= 250.0f) {
                columns = 5;
                if (portrait) {
                    offset = 120;
                } else {
                    offset = 140;
                    spacers = 3;
                }
            } else {
                offset = 0;
                columns = 0;
                spacers = 0;
            }
        }
        float f2 = logo.getWidth();
        if (f2 < 100.0f) {
            columns *= 4;
        } else if (f2 >= 100.0f && f2 < 150.0f) {
            columns *= 3;
        } else if (f2 >= 150.0f && f2 < 200.0f) {
            columns *= 2;
        } else if (f2 >= 200.0f && f2 < 250.0f) {
            columns += 2;
        } else if (f2 >= 250.0f && f2 < 300.0f) {
            columns++;
        }
        float y;
        if (portrait) {
            logo.scaleToFit((page.getWidth()) / columns, page.getHeight());
            // y is measured from the page bottom; e.g. a portrait logo in the 100 to 150 bucket
            // gets 842 - 100 = 742.
            y = page.getHeight() - offset;
        } else {
            Rectangle rotated = page.rotate();
            float width = (rotated.getWidth()) / (columns + 1);
            Rectangle rotatedForHeight = page.rotate();
            logo.scaleToFit(width, rotatedForHeight.getHeight());
            Rectangle rotatedForPosition = page.rotate();
            y = rotatedForPosition.getHeight() - offset;
        }
        // Center the logo horizontally.
        logo.setAbsolutePosition(((portrait ? page.getWidth() : page.rotate().getWidth()) - logo.getScaledWidth()) / 2.0f, y);
        this.document.add(logo);
        // Three extra spacers push the company name, which addHeader prints right after this call,
        // below the centred logo.
        if (withName) {
            spacers += 3;
        }
        for (int count = 0; count < spacers; count++) {
            addSpacer();
        }
    }

    /**
     * alignment is an iText Element constant, as used across this class: 0 left, 1 centre, 2
     * right.
     */
    public final void addTextLine(String str, int alignment, Font font) throws DocumentException {
        Chunk text = new Chunk(str, font);
        Paragraph paragraph = new Paragraph(text);
        paragraph.setAlignment(alignment);
        this.document.add(paragraph);
    }

    /**
     * Label and value share one paragraph, with a Chunk built from a VerticalPositionMark between them.
     */
    public final void addLabeledRow(String label, Font labelFont, String value, Font valueFont) throws DocumentException {
        // The mark chunk pushes whatever follows it to the right margin, so the label sits at the
        // left and the value at the right of the same line.
        Chunk labelChunk = new Chunk(label, labelFont);
        Chunk valueChunk = new Chunk(value, valueFont);
        Paragraph paragraph = new Paragraph(labelChunk);
        paragraph.add(new Chunk(new VerticalPositionMark(), false));
        paragraph.add(valueChunk);
        this.document.add(paragraph);
    }

    /**
     * Both values passed to scaleToFit are a sixth of the matching sides of PageSize.A4.
     */
    public final void addSingleImage(Bitmap bitmap) throws IOException, DocumentException {
        // The image is encoded through toJpegBytes; setAlignment(1) centres it because it is added
        // in the text flow rather than at an absolute position.
        byte[] bArr = toJpegBytes(bitmap);
        Image image = Image.getInstance(bArr);
        Rectangle page = PageSize.A4;
        image.scaleToFit((page.getWidth()) / 6.0f, (page.getHeight()) / 6.0f);
        image.setAlignment(1);
        this.document.add(image);
    }

    /**
     * Adds a blank line, a separator and another blank line. It differs from addSpacer only in the
     * line colour.
     */
    public final void addDarkSpacer() throws DocumentException {
        LineSeparator separator = new LineSeparator();
        // Alpha 68 gives a light, translucent black rule between sections.
        separator.setLineColor(new BaseColor(0, 0, 0, 68));
        addEmptyLine();
        this.document.add(new Chunk(separator, false));
        addEmptyLine();
    }

    /**
     * A white, fully transparent rule takes up space but shows nothing, so the helper yields a
     * blank gap with the same height as addDarkSpacer.
     */
    public final void addSpacer() throws DocumentException {
        LineSeparator separator = new LineSeparator();
        separator.setLineColor(new BaseColor(255, 255, 255, 0));
        addEmptyLine();
        this.document.add(new Chunk(separator, false));
        addEmptyLine();
    }

    /**
     * Gives the same output as addSpacer; adicionarEspaco reaches it.
     */
    public final void addBlankSpacer() throws DocumentException {
        LineSeparator separator = new LineSeparator();
        separator.setLineColor(new BaseColor(255, 255, 255, 0));
        addEmptyLine();
        this.document.add(new Chunk(separator, false));
        addEmptyLine();
    }

    /**
     * Must run after finishDocument, because it shares the file at filePath and the PDF is only
     * complete once the document is closed.
     */
    public final void shareFile() {
        Activity activity = this.activity;
        // getUriForFile needs a FileProvider registered under the package name plus .fileprovider
        // that covers this path; otherwise it throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".fileprovider", new File(this.filePath));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        intent.setType("application/pdf");
        Intent chooser = Intent.createChooser(intent, activity.getResources().getText(R.string.compartilhar_pdf));
        List resolveInfos = activity.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        // Read and write permission is granted to each package that the query returns, because a
        // content URI gives other apps no access by itself.
        for (int i = 0; i < resolveInfos.size(); i++) {
            activity.grantUriPermission(((ResolveInfo) resolveInfos.get(i)).activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(chooser);
    }

    /**
     * Prints the company header chosen by AppSettings.headerMode; a mode that names a logo falls
     * back to the plain centred name when no logo is set.
     */
    public final void addHeader(boolean portrait) throws IOException, DocumentException {
        boolean addSpacers = false;
        int alignment;
        boolean printInfoLine = AppSettings.showInfoLine;
        boolean printPhone = AppSettings.printCompanyPhone;
        boolean printCnpj = AppSettings.printCompanyCnpj;
        // Logo only: with any company line to print, the logo goes left and those lines are
        // right-aligned beside it; with none, the logo is centred.
        if (AppSettings.headerMode.equals("Imprimir logotipo") && AppSettings.logo != null) {
            if (printInfoLine || printPhone || printCnpj) {
                addLogoImage(0, portrait);
                alignment = 2;
            } else {
                addLogoWithName(portrait, false);
                alignment = 1;
            }
            addSpacers = true;
        } else if (!AppSettings.headerMode.equals("Imprimir nome e logotipo") || AppSettings.logo == null) {
            addTextLine(AppSettings.companyName, 1, this.titleFont);
            alignment = 1;
        } else if (printInfoLine || printPhone || printCnpj) {
            addLogoImage(15, portrait);
            addTextLine(AppSettings.companyName, 2, this.subtitleFont);
            alignment = 2;
            addSpacers = true;
        } else {
            // Name and logo with no company lines: logo and name are both centred, and this branch
            // leaves addSpacers false, as the text-only branch does.
            addLogoWithName(portrait, true);
            addTextLine(AppSettings.companyName, 1, this.subtitleFont);
            alignment = 1;
        }
        if (printInfoLine) {
            addTextLine(AppSettings.infoLine, alignment, this.smallFont);
        }
        if (printPhone) {
            // The phone line is labelled Telefone when tipoTelefone equals
            // Configuracoes.TIPO_TELEFONE and WhatsApp for any other value; tipoTelefone must be
            // non-null.
            if (AppSettings.tipoTelefone.equals(Configuracoes.TIPO_TELEFONE)) {
                addTextLine("Telefone: " + AppSettings.companyPhone, alignment, this.smallFont);
            } else {
                addTextLine("WhatsApp: " + AppSettings.companyPhone, alignment, this.smallFont);
            }
        }
        if (printCnpj) {
            addTextLine("CNPJ: " + AppSettings.companyCnpj, alignment, this.smallFont);
        }
        if (addSpacers) {
            // Fewer blank lines the more company lines were printed beside the logo.
            int lines = printInfoLine ? 1 : 0;
            if (printPhone) {
                lines++;
            }
            if (printCnpj) {
                lines++;
            }
            if (lines == 0) {
                addSpacer();
                addSpacer();
                addSpacer();
            } else if (lines == 1) {
                addSpacer();
                addSpacer();
            } else if (lines == 2) {
                addSpacer();
            }
        }
    }

    /**
     * Builds the name without its extension; a slash in the client name becomes a hyphen because
     * createOutputFile puts fileName into a path. Example: client A/B, number 12, suffix OS give
     * "A-B - 12 - OS". fallbackName is used unchanged, and suffix must be non-null.
     */
    public final void setFileName(String clientName, String fallbackName, String number, String suffix) {
        if (clientName == null || clientName.isEmpty()) {
            if (!suffix.isEmpty()) {
                this.fileName = fallbackName + " - " + number + " - " + suffix;
                return;
            }
            this.fileName = StringUtils.concat(fallbackName, " - ", number);
        } else if (!suffix.isEmpty()) {
            this.fileName = clientName.replace("/", "-") + " - " + number + " - " + suffix;
        } else {
            this.fileName = clientName.replace("/", "-") + " - " + number;
        }
    }

    /**
     * Example: a null client and number 7 give "Venda - 7"; client X/Y gives "Venda - X-Y - 7".
     */
    public final void setSaleFileName(String clientName, String number) {
        if (clientName == null || clientName.isEmpty()) {
            this.fileName = "Venda - " + number;
        } else {
            this.fileName = "Venda - " + clientName.replace("/", "-") + " - " + number;
        }
    }

    /**
     * Closing the document writes out and ends the PDF, so every add call must come before this
     * and shareFile after it.
     */
    public final void finishDocument(boolean showToast) {
        if (showToast) {
            Toast.makeText(this.activity, "PDF gerado", Toast.LENGTH_SHORT).show();
        }
        this.document.close();
    }

    /**
     * When list is not null, it must hold only ProdutoImprimir items; a null list prints
     * sale.getProdutos() as one text block instead. A DocumentException or IOException is printed and ends the
     * report before shareFile.
     */
    public final void generateSaleReport(Sale sale, ArrayList list) {
        try {
            // The pt-BR locale makes %.2f print a decimal comma, e.g. 84.5 becomes 84,50; %.2f
            // adds no thousands grouping.
            Locale locale = new Locale("pt", "BR");
            // The file name is set first because createOutputFile reads it; getOrdenacaoDataNumero
            // supplies the number part.
            setSaleFileName(sale.getNomeCliente(), sale.getOrdenacaoDataNumero() + "");
            // Sales are written to the Vendas folder in portrait.
            createOutputFile("Vendas", true);
            addHeader(true);
            addDarkSpacer();
            addTextLine("Comprovante ", 1, this.headingFont);
            addDarkSpacer();
            addSaleHeader(sale);
            addDarkSpacer();
            Font columnFont = this.labelFont;
            addLabeledRow("Nome do produto", columnFont, "Valor R$", columnFont);
            addDarkSpacer();
            // A null list prints the sale's product text as one block; otherwise each product gets
            // its bold name with its total on the right and a quantity-times-unit-price note
            // below.
            if (list == null) {
                addTextLine("Produto(s)", 0, this.boldFont);
                addTextLine(sale.getProdutos(), 0, this.valueFont);
            } else {
                for (ProdutoImprimir produtoImprimir : (ArrayList<ProdutoImprimir>) list) {
                    addLabeledRow(produtoImprimir.getNome(), this.boldFont, produtoImprimir.getTotal(), this.valueFont);
                    addTextLine("Quantidade: " + produtoImprimir.getQuantidade() + " * " + produtoImprimir.getValor(), 0, this.noteFont);
                }
            }
            String format = String.format(locale, "%.2f", Double.valueOf(sale.getValorTotal()));
            // With a positive discount, the total, the discount and the final amount print.
            // Example: total 100 and discount 15.5 give 100,00, -15,50 and R$ 84,50. With zero or
            // a negative discount only the total prints, without R$.
            if (sale.getValorDesconto() > 0.0d) {
                addDarkSpacer();
                addLabeledRow("Total", this.totalLabelFont, format, this.textFont);
                addLabeledRow("Desconto", this.boldFont, "-" + String.format(locale, "%.2f", Double.valueOf(sale.getValorDesconto())), this.valueFont);
                addDarkSpacer();
                addLabeledRow("Valor final", this.totalLabelFont, "R$ " + String.format(locale, "%.2f", Double.valueOf(sale.getValorTotal() - sale.getValorDesconto())), this.emphasisFont);
            } else {
                addDarkSpacer();
                addLabeledRow("Total", this.totalLabelFont, format, this.emphasisFont);
            }
            // The warranty terms print only beneath a non-empty warranty, and only when the terms
            // themselves are non-empty.
            if (sale.getGarantia() != null && !sale.getGarantia().isEmpty()) {
                addDarkSpacer();
                addLabeledRow("Garantia", this.labelFont, sale.getGarantia(), this.textFont);
                String warrantyTerms = AppSettings.warrantyTerms;
                if (warrantyTerms != null && !warrantyTerms.isEmpty()) {
                    addTextLine(AppSettings.warrantyTerms, 0, this.smallFont);
                }
            }
            addDarkSpacer();
            // false keeps the PDF gerado toast off; the share chooser opens right after.
            finishDocument(false);
            shareFile();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the output path, creates its folder, deletes any earlier file of the same name and
     * opens a new document there, then creates every font. fileName must be set beforehand.
     */
    public final void createOutputFile(String folder, boolean portrait) throws DocumentException {
        String path;
        String dirPath;
        // Dashes keep the day folder a single path segment, where slashes would split it into
        // nested folders.
        String today = DateUtils.format("dd-MM-yyyy", new Date());
        // On API 30 and above the file goes under the public Downloads directory as app
        // folder/folder/date/name.pdf; older versions put the app folder at the storage root.
        if (Build.VERSION.SDK_INT >= 30) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            String separator = File.separator;
            sb.append(separator);
            ActivityHelpers.appendAll(sb, Environment.DIRECTORY_DOWNLOADS, separator, "Minha Assistência", separator);
            ActivityHelpers.appendAll(sb, folder, separator, today, separator);
            path = StringUtils.appendAndBuild(sb, this.fileName, ".pdf");
            StringBuilder dirBuilder = new StringBuilder();
            dirBuilder.append(Environment.getExternalStorageDirectory());
            dirBuilder.append(separator);
            ActivityHelpers.appendAll(dirBuilder, Environment.DIRECTORY_DOWNLOADS, separator, "Minha Assistência", separator);
            // dirPath is the same location without the file name, used only to create the folders.
            dirPath = dirBuilder.append(folder).append(separator).append(today).toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            String separator = File.separator;
            ActivityHelpers.appendAll(sb, separator, "Minha Assistência", separator, folder);
            StringUtils.append(sb, separator, today, separator);
            path = StringUtils.appendAndBuild(sb, this.fileName, ".pdf");
            dirPath = StringUtils.appendAndBuild(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(separator).append("Minha Assistência").append(separator).append(folder), separator, today);
        }
        this.filePath = path;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder is still missing, the
            // FileOutputStream below throws FileNotFoundException, which is rethrown as
            // DocumentException.
            dir.mkdirs();
        }
        // Deleting first means a report with the same name on the same day replaces the earlier
        // one.
        if (new File(this.filePath).exists()) {
            new File(this.filePath).delete();
        }
        // If the stream cannot be opened, a DocumentException is thrown before the page setup and
        // font assignments below. The fonts then keep whatever they held before.
        try {
            this.document = new Document();
            // The PdfWriter must be attached before the document is opened, so that content
            // streams into the file.
            PdfWriter.getInstance(this.document, new FileOutputStream(this.filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new DocumentException(e);
        }
        // The page size is set before open, so the first page already uses it.
        Rectangle page = PageSize.A4;
        if (portrait) {
            this.document.setPageSize(page);
        } else {
            this.document.setPageSize(page.rotate());
        }
        this.document.open();
        // Creation date, Sessao.nomeUsuario as author and the company name as creator go into the
        // PDF metadata.
        this.document.addCreationDate();
        Document doc = this.document;
        String author = Sessao.nomeUsuario;
        doc.addAuthor(author);
        Document doc2 = this.document;
        String creator = AppSettings.nomeEmpresa + " - Minha Assistência";
        doc2.addCreator(creator);
        // Style values are iText constants (0 normal, 1 bold, 2 italic). Label and total-label
        // fonts use the accent colour; the rest are black, apart from the dark-grey italic note
        // font.
        BaseColor accentColor = new BaseColor(0, 95, 125, 255);
        BaseColor textColor = BaseColor.BLACK;
        this.titleFont = new Font(Font.FontFamily.HELVETICA, 26.0f, 1, textColor);
        this.subtitleFont = new Font(Font.FontFamily.HELVETICA, 14.0f, 1, textColor);
        this.smallFont = new Font(Font.FontFamily.HELVETICA, 10.0f, 0, textColor);
        this.boldFont = new Font(Font.FontFamily.HELVETICA, 12.0f, 1, textColor);
        this.valueFont = new Font(Font.FontFamily.HELVETICA, 12.0f, 0, textColor);
        this.noteFont = new Font(Font.FontFamily.HELVETICA, 10.0f, 2, BaseColor.DARK_GRAY);
        this.headingFont = new Font(Font.FontFamily.HELVETICA, 17.0f, 1, textColor);
        this.labelFont = new Font(Font.FontFamily.HELVETICA, 12.0f, 1, accentColor);
        this.textFont = new Font(Font.FontFamily.HELVETICA, 12.0f, 0, textColor);
        this.totalLabelFont = new Font(Font.FontFamily.HELVETICA, 14.0f, 1, accentColor);
        this.emphasisFont = new Font(Font.FontFamily.HELVETICA, 14.0f, 1, textColor);
        this.detailFont = new Font(Font.FontFamily.HELVETICA, 12.0f, 0, textColor);
        // These assign the same Font objects, not copies, so changing a setting through one name
        // changes it under every name.
        this.estiloTitulo = this.headingFont;
        this.estiloRotulo = this.labelFont;
        this.estiloValor = this.textFont;
        this.estiloItem = this.boldFont;
        this.estiloItemValor = this.valueFont;
        this.estiloTotal = this.totalLabelFont;
        this.estiloTotalValor = this.emphasisFont;
        this.estiloTexto = this.smallFont;
        this.estiloDescricao = this.noteFont;
        // CadastroActivity's names for the same fonts.
        this.tituloFont = this.headingFont;
        this.textoNegritoFont = this.boldFont;
        this.textoFont = this.textFont;
        this.valorFont = this.valueFont;
        this.textoItalicoFont = this.noteFont;
        this.textoPequenoFont = this.smallFont;
    }

    /**
     * An empty Paragraph used around the separators to add vertical space.
     */
    public final void addEmptyLine() throws DocumentException {
        this.document.add(new Paragraph(""));
    }

    /**
     * Returns null until createOutputFile has run.
     */
    public final String getFilePath() {
        return this.filePath;
    }

    // PagamentoActivity's names for the members above.
    public final void criarDocumento(String clientName, String fallbackName, String number, String suffix) {
        // Alias of setFileName with the same arguments.
        setFileName(clientName, fallbackName, number, suffix);
    }

    public final void definirPasta(String folder, boolean portrait) throws DocumentException {
        // Alias of createOutputFile; it opens the document and creates the fonts.
        createOutputFile(folder, portrait);
    }

    public final void abrirDocumento(boolean portrait) throws IOException, DocumentException {
        // Only prints the company header; the document itself is opened by definirPasta.
        addHeader(portrait);
    }

    public final void adicionarLinhaEmBranco() throws DocumentException {
        // Maps to the dark separator, not to a blank line.
        addDarkSpacer();
    }

    public final void adicionarTexto(String str, int alignment, Font font) throws DocumentException {
        // Alias of addTextLine.
        addTextLine(str, alignment, font);
    }

    public final void adicionarCampo(String label, Font labelFont, String value, Font valueFont) throws DocumentException {
        // A null value becomes an empty string before the row is built; addLabeledRow does no such
        // check.
        addLabeledRow(label, labelFont, value == null ? "" : value, valueFont);
    }

    public final void adicionarEspaco() throws DocumentException {
        // Gives a blank gap, with the same output as addSpacer.
        addBlankSpacer();
    }

    public final void fecharDocumento(boolean showToast) {
        // Alias of finishDocument; true shows the PDF gerado toast.
        finishDocument(showToast);
    }

    public final String getArquivo() {
        // Alias of getFilePath.
        return getFilePath();
    }

    // CadastroActivity's name for addRevisionHeader.
    public final void addScheduleDetails(ScheduledService scheduledService) throws DocumentException {
        // Alias of addRevisionHeader with the same output.
        addRevisionHeader(scheduledService);
    }
}
