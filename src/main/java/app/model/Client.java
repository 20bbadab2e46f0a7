/*
 * Customer record that Android can pass between components as a Parcelable, and that also
 * implements model.Cliente. Its state is ten String fields, two int counters and three boolean
 * flags, all set through plain setters with no checks. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, because a Parcel carries values by position
 * and not by name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Client
	implements Parcelable, model.Cliente
{
	/**
	 * Android looks up this public static CREATOR field when rebuilding a Client from a Parcel, so
	 * renaming or removing it breaks unparcelling.
	 */
	public static final Parcelable.Creator<Client> CREATOR = new ClientParcelCreator();
	private String id;
	private String nome;
	private String rgCPFCNPJ;
	private String inscricaoEstadual;
	private String endereco;
	private String pontoReferencia;
	private String email;
	private String celular;
	private String celularDois;
	private String dataHoraEntrada;
	/**
	 * The counters default to 0 and the setters accept any int, including negative values.
	 */
	private int totalAcessos;
	private int numeroAcessosPromocao;
	private boolean enviarSMS;
	private boolean possuiFoto;
	private boolean pessoaJuririca;

	/**
	 * Leaves every String null, both ints 0 and all three flags false until the setters are
	 * called.
	 */
	public Client()
	{
	}

	/**
	 * The write order here is the layout of the parcel: ten strings, two ints, then three bytes. A
	 * new field must go at the same position here and in the Parcel constructor, or every later
	 * value is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null String is accepted by writeString and comes back as null from readString, so
		// unset fields survive the round trip.
		dest.writeString(this.id);
		dest.writeString(this.nome);
		dest.writeString(this.rgCPFCNPJ);
		dest.writeString(this.inscricaoEstadual);
		dest.writeString(this.endereco);
		dest.writeString(this.pontoReferencia);
		dest.writeString(this.email);
		dest.writeString(this.celular);
		dest.writeString(this.celularDois);
		dest.writeString(this.dataHoraEntrada);
		dest.writeInt(this.totalAcessos);
		dest.writeInt(this.numeroAcessosPromocao);
		// Each boolean is stored as one byte, where true becomes 1 and false becomes 0.
		dest.writeByte((byte) (this.enviarSMS ? 1 : 0));
		dest.writeByte((byte) (this.possuiFoto ? 1 : 0));
		dest.writeByte((byte) (this.pessoaJuririca ? 1 : 0));
	}

	/**
	 * Reads the values in the same sequence writeToParcel wrote them. Reading an int before the
	 * strings, for example, would pull string data into totalAcessos.
	 */
	public Client(Parcel source)
	{
		this.id = source.readString();
		this.nome = source.readString();
		this.rgCPFCNPJ = source.readString();
		this.inscricaoEstadual = source.readString();
		this.endereco = source.readString();
		this.pontoReferencia = source.readString();
		this.email = source.readString();
		this.celular = source.readString();
		this.celularDois = source.readString();
		this.dataHoraEntrada = source.readString();
		this.totalAcessos = source.readInt();
		this.numeroAcessosPromocao = source.readInt();
		// Any nonzero byte counts as true, which matches the 1 that writeToParcel writes.
		this.enviarSMS = source.readByte() != 0;
		this.possuiFoto = source.readByte() != 0;
		this.pessoaJuririca = source.readByte() != 0;
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors, which fits because every
	 * field is a String, int or boolean.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getCelular()
	{
		return this.celular;
	}

	public String getCelularDois()
	{
		return this.celularDois;
	}

	public String getDataHoraEntrada()
	{
		return this.dataHoraEntrada;
	}

	public String getEmail()
	{
		return this.email;
	}

	public String getEndereco()
	{
		return this.endereco;
	}

	public String getId()
	{
		return this.id;
	}

	public String getInscricaoEstadual()
	{
		return this.inscricaoEstadual;
	}

	public String getNome()
	{
		return this.nome;
	}

	public int getNumeroAcessosPromocao()
	{
		return this.numeroAcessosPromocao;
	}

	public String getPontoReferencia()
	{
		return this.pontoReferencia;
	}

	public String getRgCPFCNPJ()
	{
		return this.rgCPFCNPJ;
	}

	public int getTotalAcessos()
	{
		return this.totalAcessos;
	}

	public boolean isEnviarSMS()
	{
		return this.enviarSMS;
	}

	public boolean isPessoaJuririca()
	{
		return this.pessoaJuririca;
	}

	public boolean isPossuiFoto()
	{
		return this.possuiFoto;
	}

	public void setCelular(String value)
	{
		this.celular = value;
	}

	public void setCelularDois(String value)
	{
		this.celularDois = value;
	}

	public void setDataHoraEntrada(String value)
	{
		this.dataHoraEntrada = value;
	}

	public void setEmail(String value)
	{
		this.email = value;
	}

	public void setEndereco(String value)
	{
		this.endereco = value;
	}

	public void setEnviarSMS(boolean value)
	{
		this.enviarSMS = value;
	}

	public void setId(String value)
	{
		this.id = value;
	}

	public void setInscricaoEstadual(String value)
	{
		this.inscricaoEstadual = value;
	}

	public void setNome(String value)
	{
		this.nome = value;
	}

	public void setNumeroAcessosPromocao(int value)
	{
		this.numeroAcessosPromocao = value;
	}

	public void setPessoaJuririca(boolean value)
	{
		this.pessoaJuririca = value;
	}

	public void setPontoReferencia(String value)
	{
		this.pontoReferencia = value;
	}

	public void setPossuiFoto(boolean value)
	{
		this.possuiFoto = value;
	}

	public void setRgCPFCNPJ(String value)
	{
		this.rgCPFCNPJ = value;
	}

	public void setTotalAcessos(int value)
	{
		this.totalAcessos = value;
	}

	/**
	 * Every field is printed, and null Strings appear as 'null' inside the quotes, for example id
	 * "7" with nome unset gives Cliente{id='7', nome='null', ...}. Ints and booleans are printed
	 * without quotes.
	 */
	@Override
	public String toString()
	{
		return "Cliente{" +
		       "id='" + this.id + '\'' +
		       ", nome='" + this.nome + '\'' +
		       ", rgCPFCNPJ='" + this.rgCPFCNPJ + '\'' +
		       ", inscricaoEstadual='" + this.inscricaoEstadual + '\'' +
		       ", endereco='" + this.endereco + '\'' +
		       ", pontoReferencia='" + this.pontoReferencia + '\'' +
		       ", email='" + this.email + '\'' +
		       ", celular='" + this.celular + '\'' +
		       ", celularDois='" + this.celularDois + '\'' +
		       ", dataHoraEntrada='" + this.dataHoraEntrada + '\'' +
		       ", totalAcessos=" + this.totalAcessos +
		       ", numeroAcessosPromocao=" + this.numeroAcessosPromocao +
		       ", enviarSMS=" + this.enviarSMS +
		       ", possuiFoto=" + this.possuiFoto +
		       ", pessoaJuririca=" + this.pessoaJuririca +
		       '}';
	}
}
