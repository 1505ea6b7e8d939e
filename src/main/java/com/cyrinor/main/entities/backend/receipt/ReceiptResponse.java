/*
 * Response entity that adds no fields of its own beyond BaseEntity.
 */
package com.cyrinor.main.entities.backend.receipt;

import com.cyrinor.main.entities.backend.BaseEntity;

public class ReceiptResponse extends BaseEntity {

}
