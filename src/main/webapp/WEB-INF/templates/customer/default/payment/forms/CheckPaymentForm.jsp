<p>Pay by check.</p>
