/*
 * Serializable holder for per-network mobile data: a name, SIM operator values, two USSD command
 * strings, a network string and an obi-support flag. Every field is set and read through plain
 * accessors with no checks, so any string may be null until assigned.
 */
package com.cyrinor.main.entities.backend.providers;

import java.io.Serializable;

public class MobileProviderData implements Serializable {

	/**
	 * Fixed stream version id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5686057936413915112L;

	private String mName;
	private String mSimOperator;
	private String mSimOperatorName;
	private String mUssdCommandBalance;
	private String mUssdCommandMsn;
	private String mNetwork;
	/**
	 * Primitive flag, so it reads false until setObiSupport is called.
	 */
	private boolean mObiSupport;
	
	
	
	public enum ENetworkProvider {O2,EPLUS,TMOBILE,VODAFONE,CONGSTAR,BLAU,OTELO}
	
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSimOperator() {
		return mSimOperator;
	}

	public void setSimOperator(String simOperator) {
		this.mSimOperator = simOperator;
	}

	public String getSimOperatorName() {
		return mSimOperatorName;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.mSimOperatorName = simOperatorName;
	}

	public String getUssdCommandBalance() {
		return mUssdCommandBalance;
	}

	public void setUssdCommandBalance(String ussdCommandBalance) {
		this.mUssdCommandBalance = ussdCommandBalance;
	}

	public String getUssdCommandMsn() {
		return mUssdCommandMsn;
	}

	public void setUssdCommandMsn(String ussdCommandMsn) {
		this.mUssdCommandMsn = ussdCommandMsn;
	}

	/**
	 * The network is kept as a free string; nothing in this class ties it to the ENetworkProvider
	 * constants.
	 */
	public String getNetwork() {
		return mNetwork;
	}

	public void setNetwork(String network) {
		this.mNetwork = network;
	}
	
	public boolean isObiSupport() {
		return mObiSupport;
	}

	public void setObiSupport(boolean networkObiSupport) {
		this.mObiSupport = networkObiSupport;
	}

}
