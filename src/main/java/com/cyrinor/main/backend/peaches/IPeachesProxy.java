/*
 * Declares the calls the app makes against the shop backend. Each call returns a typed response
 * entity and reports failure as APIException, and most of them take a Bundle of request
 * parameters. PeachesBackendProxy implements it, so callers can hold this interface and get an
 * instance from PeachesBackendProxy.createProxy.
 */
package com.cyrinor.main.backend.peaches;

import android.os.Bundle;

import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.cart.CartResponse;
import com.cyrinor.main.entities.backend.content.ContentResult;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccountResponse;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.backend.order.OrderResponse;
import com.cyrinor.main.entities.backend.payment.GetPaymentMethodsResponse;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.profile.deleteObiAccountResponse;
import com.cyrinor.main.entities.backend.providers.GetProvidersResponse;
import com.cyrinor.main.entities.backend.receipt.ReceiptResponse;
import com.cyrinor.main.entities.backend.shop.ShopResponse;
import com.cyrinor.main.entities.backend.topup.GetTransactionHistoryResponse;

/**
 * Every method hands back its response object directly rather than through a callback. A caller
 * therefore gets either a result or an APIException from the same call.
 */
public interface IPeachesProxy
{
	ContentResult getContent(Bundle params) throws APIException;
	ShopResponse getShop() throws APIException;
	GetProductsResponse getProducts(Bundle params) throws APIException;
	/**
	 * Product groups come back in the same GetProvidersResponse type that getProviders uses, so
	 * both listings share one response class.
	 */
	GetProvidersResponse getProductGroups() throws APIException;
	GetPaymentMethodsResponse getPaymentMethods(Bundle params)  throws APIException;
	GetProvidersResponse getProviders(Bundle params) throws APIException;
	OrderResponse order(Bundle params) throws APIException;
	GetTransactionHistoryResponse getTransactionHistory(Bundle params) throws APIException;
	OrderDetails orderDetails(Bundle params) throws APIException;
	ReceiptResponse sendReceipt(Bundle params) throws APIException;
	deleteObiAccountResponse deleteObiAccount(Bundle params) throws APIException;
	VerifyMSISDNResponse verifyMsisdn(Bundle params) throws APIException;
	/**
	 * Token verification returns only the common BaseEntity type rather than a dedicated response
	 * class.
	 */
	BaseEntity verifyPaymentToken(Bundle params) throws APIException;
	CustomerAccountResponse createCustomerAccount(Bundle params) throws APIException;
	CartResponse getCart(Bundle params) throws APIException;
}
