# Stand-in engine MP mission file (File > Load MP missions): missions added to the orders.
order MP1 ald=61380 rdd=61440 ead=61380 priority=2 type=AIRLIFT status=UNSCHEDULED description="Mission plan 1" poe=KCHS pod=ETAR mds=C-17 granted=0 aircraft=1
