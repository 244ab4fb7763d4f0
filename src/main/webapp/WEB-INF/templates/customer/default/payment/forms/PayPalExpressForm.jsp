<p>You will continue at PayPal. <a href="PayPalExpressSet.do">Check out with PayPal</a></p>
