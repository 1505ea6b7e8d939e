/*
 * Serves each IPeachesProxy call by building a fresh command object for it, handing over the
 * request Bundle, executing the command and returning the command's result. The only state kept
 * between calls is the Context given at construction, which every command receives. No command
 * instance is reused, so one call's parameters or result cannot carry over into the next. Within
 * each method the order is fixed: parameters are set before execute, and the result is read only
 * after execute returns.
 */
package com.cyrinor.main.backend.peaches;

import android.content.Context;
import android.os.Bundle;

import com.cyrinor.main.backend.peaches.commands.CreateCustomerAccountCommand;
import com.cyrinor.main.backend.peaches.commands.DeleteObiAccountCommand;
import com.cyrinor.main.backend.peaches.commands.GetCartCommand;
import com.cyrinor.main.backend.peaches.commands.GetContentCommand;
import com.cyrinor.main.backend.peaches.commands.GetPaymentMethodsCommand;
import com.cyrinor.main.backend.peaches.commands.GetProductGroupsCommand;
import com.cyrinor.main.backend.peaches.commands.GetProductsCommand;
import com.cyrinor.main.backend.peaches.commands.GetProvidersCommand;
import com.cyrinor.main.backend.peaches.commands.GetShopCommand;
import com.cyrinor.main.backend.peaches.commands.GetTransactionHistoryCommand;
import com.cyrinor.main.backend.peaches.commands.OrderCommand;
import com.cyrinor.main.backend.peaches.commands.OrderDetailsCommand;
import com.cyrinor.main.backend.peaches.commands.SendReceiptCommand;
import com.cyrinor.main.backend.peaches.commands.VerifyMSISDNCommand;
import com.cyrinor.main.backend.peaches.commands.VerifyPaymentTokenCommand;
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

public class PeachesBackendProxy implements IPeachesProxy
{
    /**
     * Context passed to every command constructor; it is assigned once in the constructor and
     * never replaced.
     */
    private Context mContext;

    /**
     * Static factory that returns the implementation typed as the interface, so callers can depend
     * only on IPeachesProxy.
     */
    public static IPeachesProxy createProxy(Context ctx)
    {
        return new PeachesBackendProxy(ctx);
    }

    /**
     * No check is made on ctx; it is stored and later passed along unchanged.
     */
    public PeachesBackendProxy(Context ctx)
    {
        mContext = ctx;
    }

    @Override
    public ContentResult getContent(Bundle params) throws APIException
    {
        // A new command per call keeps its parameters and result private to this request.
        GetContentCommand command = new GetContentCommand(mContext);
        command.setParameters(params);
        // execute runs after setParameters so the command already holds the Bundle. Nothing is
        // caught here, so anything execute throws goes straight to the caller.
        command.execute();
        return command.getResult();
    }

    @Override
    public ShopResponse getShop() throws APIException
    {
        // No parameters are set for the shop listing; the command runs with only the Context.
        GetShopCommand command = new GetShopCommand(mContext);
        command.execute();
        return command.getResult();
    }

    @Override
    public GetProductsResponse getProducts(Bundle params) throws APIException
    {
        GetProductsCommand command = new GetProductsCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }


    @Override
    public GetProvidersResponse getProductGroups() throws APIException
    {
        // Like getShop, this call takes no Bundle.
        GetProductGroupsCommand command = new GetProductGroupsCommand(mContext);
        command.execute();
        return command.getResult();
    }

    @Override
    public GetPaymentMethodsResponse getPaymentMethods(Bundle params) throws APIException
    {
        GetPaymentMethodsCommand command = new GetPaymentMethodsCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public GetProvidersResponse getProviders(Bundle params) throws APIException
    {
        GetProvidersCommand command = new GetProvidersCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public OrderResponse order(Bundle params) throws APIException
    {
        // Placing an order follows the same build, set, execute and read sequence, and the Bundle
        // is passed through without changes.
        OrderCommand command = new OrderCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public GetTransactionHistoryResponse getTransactionHistory(Bundle params) throws APIException
    {
        GetTransactionHistoryCommand command  = new GetTransactionHistoryCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public OrderDetails orderDetails(Bundle params) throws APIException
    {
        OrderDetailsCommand command = new OrderDetailsCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public ReceiptResponse sendReceipt(Bundle params) throws APIException
    {
        SendReceiptCommand command = new SendReceiptCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public deleteObiAccountResponse deleteObiAccount(Bundle params) throws APIException
    {
        // Account deletion uses the same pattern as the read calls; no separate confirmation step
        // happens in this method.
        DeleteObiAccountCommand command = new DeleteObiAccountCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public VerifyMSISDNResponse verifyMsisdn(Bundle params) throws APIException
    {
        VerifyMSISDNCommand command = new VerifyMSISDNCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public BaseEntity verifyPaymentToken(Bundle params) throws APIException
    {
        // The result is typed only as BaseEntity, so callers get the common base type and no
        // call-specific response class.
        VerifyPaymentTokenCommand command = new VerifyPaymentTokenCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public CustomerAccountResponse createCustomerAccount(Bundle params) throws APIException
    {
        CreateCustomerAccountCommand command = new CreateCustomerAccountCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }

    @Override
    public CartResponse getCart(Bundle params) throws APIException
    {
        // getResult is read after execute, so the returned CartResponse is whatever the command
        // holds once that run has finished.
        GetCartCommand command = new GetCartCommand(mContext);
        command.setParameters(params);
        command.execute();
        return command.getResult();
    }
}
