<p>Name on account <input name="nameOnAccount"></p>
<p>Routing number <input name="ABARoutingNumber"> account number <input name="acctNumber"></p>
<p>Check number <input name="checkNum"></p>
<p>Account type <select name="acctType"><option value="C">Checking</option><option value="S">Savings</option></select></p>
