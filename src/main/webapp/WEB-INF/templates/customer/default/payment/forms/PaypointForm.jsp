<p>You will pay at Paypoint.</p>
