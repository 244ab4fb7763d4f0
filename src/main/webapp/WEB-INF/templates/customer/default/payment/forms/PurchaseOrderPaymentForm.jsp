<p>Purchase order number <input name="purchaseOrderNumber"></p>
<p>Notes <input name="purchaseOrderNotes"></p>
